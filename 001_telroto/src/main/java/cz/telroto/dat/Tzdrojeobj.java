/*
 * Maps table tzdrojeobj to an entity with a generated Short key, a required text and a required
 * integer colour value. Its named queries look rows up by key, text or exact colour. Equality,
 * hashing and toString depend only on the key.
 */
package cz.telroto.dat;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tzdrojeobj")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tzdrojeobj.findAll", query = "SELECT t FROM Tzdrojeobj t")
    , @NamedQuery(name = "Tzdrojeobj.findByZdrojObjId", query = "SELECT t FROM Tzdrojeobj t WHERE t.zdrojObjId = :zdrojObjId")
    , @NamedQuery(name = "Tzdrojeobj.findByZdrojObjTxt", query = "SELECT t FROM Tzdrojeobj t WHERE t.zdrojObjTxt = :zdrojObjTxt")
    , @NamedQuery(name = "Tzdrojeobj.findByZdrojColor", query = "SELECT t FROM Tzdrojeobj t WHERE t.zdrojColor = :zdrojColor")})
public class Tzdrojeobj implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZdrojObj_Id")
    private Short zdrojObjId;
    @Basic(optional = false)
    @Column(name = "ZdrojObjTxt")
    private String zdrojObjTxt;
    @Basic(optional = false)
    @Column(name = "ZdrojColor")
    private int zdrojColor;

    public Tzdrojeobj() {
    }

    public Tzdrojeobj(Short zdrojObjId) {
        this.zdrojObjId = zdrojObjId;
    }

    public Short getZdrojObjId() {
        return zdrojObjId;
    }

    public void setZdrojObjId(Short zdrojObjId) {
        this.zdrojObjId = zdrojObjId;
    }

    public String getZdrojObjTxt() {
        return zdrojObjTxt;
    }

    public void setZdrojObjTxt(String zdrojObjTxt) {
        this.zdrojObjTxt = zdrojObjTxt;
    }

    public int getZdrojColor() {
        return zdrojColor;
    }

    public void setZdrojColor(int zdrojColor) {
        this.zdrojColor = zdrojColor;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Short.hashCode is the value widened to int, so id 12 hashes to 12 and -1 to -1, and a
        // null id gives 0.
        hash += (zdrojObjId != null ? zdrojObjId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzdrojeobj)) {
            return false;
        }
        Tzdrojeobj other = (Tzdrojeobj) object;
        // Only the Short id is compared via equals, so rows with equal text or colour but
        // different keys are unequal.
        if ((this.zdrojObjId == null && other.zdrojObjId != null) || (this.zdrojObjId != null && !this.zdrojObjId.equals(other.zdrojObjId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tzdrojeobj[ zdrojObjId=" + zdrojObjId + " ]";
    }
    
}
