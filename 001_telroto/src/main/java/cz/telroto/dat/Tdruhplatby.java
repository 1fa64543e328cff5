/*
 * JPA entity for table tdruhplatby: druhPlatbyTxt strings keyed by a generated druhPlatbyId. Its
 * named queries fetch every row, one row by id, or the rows whose text equals the bound value
 * exactly. Equality and hashing use only the id.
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
@Table(name = "tdruhplatby")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tdruhplatby.findAll", query = "SELECT t FROM Tdruhplatby t"),
    @NamedQuery(name = "Tdruhplatby.findByDruhPlatbyId", query = "SELECT t FROM Tdruhplatby t WHERE t.druhPlatbyId = :druhPlatbyId"),
    @NamedQuery(name = "Tdruhplatby.findByDruhPlatbyTxt", query = "SELECT t FROM Tdruhplatby t WHERE t.druhPlatbyTxt = :druhPlatbyTxt")})
public class Tdruhplatby implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "DruhPlatby_Id")
    private Integer druhPlatbyId;
    // Marked non-optional, but neither constructor sets it, so callers must assign the text before
    // the entity is persisted.
    @Basic(optional = false)
    @Column(name = "DruhPlatbyTxt")
    private String druhPlatbyTxt;
    
    public Tdruhplatby() {
    }

    public Tdruhplatby(Integer druhPlatbyId) {
        this.druhPlatbyId = druhPlatbyId;
    }

    public Integer getDruhPlatbyId() {
        return druhPlatbyId;
    }

    public void setDruhPlatbyId(Integer druhPlatbyId) {
        this.druhPlatbyId = druhPlatbyId;
    }

    public String getDruhPlatbyTxt() {
        return druhPlatbyTxt;
    }

    public void setDruhPlatbyTxt(String druhPlatbyTxt) {
        this.druhPlatbyTxt = druhPlatbyTxt;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the id's hash, or 0 while the id is null. An id of 2 hashes to 2.
        hash += (druhPlatbyId != null ? druhPlatbyId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tdruhplatby)) {
            return false;
        }
        Tdruhplatby other = (Tdruhplatby) object;
        // False when exactly one id is null or the two ids differ. Two unsaved instances, both
        // with null ids, count as equal.
        if ((this.druhPlatbyId == null && other.druhPlatbyId != null) || (this.druhPlatbyId != null && !this.druhPlatbyId.equals(other.druhPlatbyId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id appears in the output, after a fixed package-qualified prefix.
        return "cz.telroto.dat.Tdruhplatby[ druhPlatbyId=" + druhPlatbyId + " ]";
    }
    
}
