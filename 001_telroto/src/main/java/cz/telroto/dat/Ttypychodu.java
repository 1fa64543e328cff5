/*
 * Maps table ttypychodu to objects that pair a database-generated typChoduId with an optional text
 * typChoduTxt, reached through named queries by id, by exact text, or as all rows.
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
@Table(name = "ttypychodu")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Ttypychodu.findAll", query = "SELECT t FROM Ttypychodu t")
    , @NamedQuery(name = "Ttypychodu.findByTypChoduId", query = "SELECT t FROM Ttypychodu t WHERE t.typChoduId = :typChoduId")
    , @NamedQuery(name = "Ttypychodu.findByTypChoduTxt", query = "SELECT t FROM Ttypychodu t WHERE t.typChoduTxt = :typChoduTxt")})
public class Ttypychodu implements Serializable {

    private static final long serialVersionUID = 1L;
    // The identity column assigns this key on insert; until then it is null, and it alone drives
    // hashCode and equals.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "TypChodu_Id")
    private Integer typChoduId;
    // There is no non-null mapping here, so typChoduTxt may be null; findByTypChoduTxt compares
    // with =, so it will not match such rows.
    @Column(name = "TypChoduTxt")
    private String typChoduTxt;

    public Ttypychodu() {
    }

    // Sets only the key; typChoduTxt stays null.
    public Ttypychodu(Integer typChoduId) {
        this.typChoduId = typChoduId;
    }

    public Integer getTypChoduId() {
        return typChoduId;
    }

    public void setTypChoduId(Integer typChoduId) {
        this.typChoduId = typChoduId;
    }

    public String getTypChoduTxt() {
        return typChoduTxt;
    }

    public void setTypChoduTxt(String typChoduTxt) {
        this.typChoduTxt = typChoduTxt;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the value itself, so typChoduId 12 hashes to 12 and null hashes to
        // 0.
        hash += (typChoduId != null ? typChoduId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ttypychodu)) {
            return false;
        }
        Ttypychodu other = (Ttypychodu) object;
        // Equal only when both keys are null or both are set and equal; the instanceof check
        // before this also rejects null arguments.
        if ((this.typChoduId == null && other.typChoduId != null) || (this.typChoduId != null && !this.typChoduId.equals(other.typChoduId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Ttypychodu[ typChoduId=" + typChoduId + " ]";
    }

}
