/*
 * Maps table ttridy to objects that pair a database-generated tridaId with a required text
 * tridaTxt, fetched through the named queries by id, by exact text, or all at once.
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
@Table(name = "ttridy")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Ttridy.findAll", query = "SELECT t FROM Ttridy t")
    , @NamedQuery(name = "Ttridy.findByTridaId", query = "SELECT t FROM Ttridy t WHERE t.tridaId = :tridaId")
    , @NamedQuery(name = "Ttridy.findByTridaTxt", query = "SELECT t FROM Ttridy t WHERE t.tridaTxt = :tridaTxt")})
public class Ttridy implements Serializable {

    private static final long serialVersionUID = 1L;
    // The identity column fills this key on insert, and it is null before that; hashCode and
    // equals use only this key.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Trida_Id")
    private Integer tridaId;
    // Mapped as non-optional, so the column must not receive null; tridaTxt must be set before
    // persisting an instance built with either constructor.
    @Basic(optional = false)
    @Column(name = "TridaTxt")
    private String tridaTxt;

    public Ttridy() {
    }

    public Ttridy(Integer tridaId) {
        this.tridaId = tridaId;
    }

    public Integer getTridaId() {
        return tridaId;
    }

    public void setTridaId(Integer tridaId) {
        this.tridaId = tridaId;
    }

    public String getTridaTxt() {
        return tridaTxt;
    }

    public void setTridaTxt(String tridaTxt) {
        this.tridaTxt = tridaTxt;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash equals the key's int value, so tridaId 3 gives 3; a null key gives 0.
        hash += (tridaId != null ? tridaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ttridy)) {
            return false;
        }
        Ttridy other = (Ttridy) object;
        // Two instances with null keys pass both checks and are equal; otherwise they are equal
        // only when their keys match.
        if ((this.tridaId == null && other.tridaId != null) || (this.tridaId != null && !this.tridaId.equals(other.tridaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Ttridy[ tridaId=" + tridaId + " ]";
    }

}
