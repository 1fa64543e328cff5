/*
 * JPA entity for table tcipy, storing cipKod, an integer cipStav and an optional cipuvid under a
 * generated cipId. Two finders return only rows with cipStav = 0. findByCipIdPlatnost loads the
 * entity, while findByCipKod returns only the matching cipId values, not Tcipy objects. Equality
 * and hashing depend on cipId alone.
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
@Table(name = "tcipy")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tcipy.findAll", query = "SELECT t FROM Tcipy t"),
    @NamedQuery(name = "Tcipy.findByCipId", query = "SELECT t FROM Tcipy t WHERE t.cipId = :cipId"),
    @NamedQuery(name = "Tcipy.findByCipIdPlatnost", query = "SELECT t FROM Tcipy t WHERE t.cipId = :cipId AND t.cipStav = 0"),
    @NamedQuery(name = "Tcipy.findByCipKod", query = "SELECT t.cipId FROM Tcipy t WHERE t.cipKod = :cipKod AND t.cipStav = 0"),
    @NamedQuery(name = "Tcipy.findByCipStav", query = "SELECT t FROM Tcipy t WHERE t.cipStav = :cipStav"),
    @NamedQuery(name = "Tcipy.findByCipuvid", query = "SELECT t FROM Tcipy t WHERE t.cipuvid = :cipuvid")})
public class Tcipy implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Cip_Id")
    private Integer cipId;
    @Column(name = "CipKod")
    private String cipKod;
    // Primitive and non-optional, so the field is never null and defaults to 0. An instance built
    // with a one-argument constructor therefore satisfies the cipStav = 0 filter of both finders.
    @Basic(optional = false)
    @Column(name = "CipStav")
    private int cipStav;
    @Column(name = "Cipuv_id")
    private Integer cipuvid;

    public Tcipy() {
    }

    public Tcipy(Integer cipId) {
        this.cipId = cipId;
    }

    // Sets the state at construction. Any nonzero value keeps the row out of findByCipIdPlatnost
    // and findByCipKod.
    public Tcipy(Integer cipId, int cipStav) {
        this.cipId = cipId;
        this.cipStav = cipStav;
    }

    public Integer getCipId() {
        return cipId;
    }

    public void setCipId(Integer cipId) {
        this.cipId = cipId;
    }

    public String getCipKod() {
        return cipKod;
    }

    public void setCipKod(String cipKod) {
        this.cipKod = cipKod;
    }

    public int getCipStav() {
        return cipStav;
    }

    public void setCipStav(int cipStav) {
        this.cipStav = cipStav;
    }

    public Integer getCipuvid() {
        return cipuvid;
    }

    public void setCipuvid(Integer cipuvid) {
        this.cipuvid = cipuvid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the cipId hash, or 0 before the database assigns one. Other columns never
        // change it.
        hash += (cipId != null ? cipId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcipy)) {
            return false;
        }
        Tcipy other = (Tcipy) object;
        // Compares cipId only, so two Tcipy with the same id but different cipKod or cipStav are
        // equal.
        if ((this.cipId == null && other.cipId != null) || (this.cipId != null && !this.cipId.equals(other.cipId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tcipy[ cipId=" + cipId + " ]";
    }
    
}
