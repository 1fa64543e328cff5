/*
 * Maps table tzpusobplatby to an entity with a generated integer key and a required text. Its
 * named queries return all rows or look one up by key or by exact text. Equality, hashing and
 * toString rely on the key alone.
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
@Table(name = "tzpusobplatby")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tzpusobplatby.findAll", query = "SELECT t FROM Tzpusobplatby t")
    , @NamedQuery(name = "Tzpusobplatby.findByZpusobPlatbyId", query = "SELECT t FROM Tzpusobplatby t WHERE t.zpusobPlatbyId = :zpusobPlatbyId")
    , @NamedQuery(name = "Tzpusobplatby.findByZpusobPlatbyTxt", query = "SELECT t FROM Tzpusobplatby t WHERE t.zpusobPlatbyTxt = :zpusobPlatbyTxt")})
public class Tzpusobplatby implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZpusobPlatby_Id")
    private Integer zpusobPlatbyId;
    @Basic(optional = false)
    @Column(name = "ZpusobPlatbyTxt")
    private String zpusobPlatbyTxt;

    public Tzpusobplatby() {
    }

    // Sets only the id, leaving zpusobPlatbyTxt null even though the mapping marks that column
    // optional=false, so the text must be set before the row is written.
    public Tzpusobplatby(Integer zpusobPlatbyId) {
        this.zpusobPlatbyId = zpusobPlatbyId;
    }

    public Integer getZpusobPlatbyId() {
        return zpusobPlatbyId;
    }

    public void setZpusobPlatbyId(Integer zpusobPlatbyId) {
        this.zpusobPlatbyId = zpusobPlatbyId;
    }

    public String getZpusobPlatbyTxt() {
        return zpusobPlatbyTxt;
    }

    public void setZpusobPlatbyTxt(String zpusobPlatbyTxt) {
        this.zpusobPlatbyTxt = zpusobPlatbyTxt;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash equals the id value, e.g. 2 for id 2, or 0 while the id is null before insert.
        hash += (zpusobPlatbyId != null ? zpusobPlatbyId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzpusobplatby)) {
            return false;
        }
        Tzpusobplatby other = (Tzpusobplatby) object;
        // Two instances match when both ids are null or the ids are equal, and the text takes no
        // part.
        if ((this.zpusobPlatbyId == null && other.zpusobPlatbyId != null) || (this.zpusobPlatbyId != null && !this.zpusobPlatbyId.equals(other.zpusobPlatbyId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Yields e.g. "cz.telroto.dat.Tzpusobplatby[ zpusobPlatbyId=2 ]", with "null" for an
        // unsaved instance.
        return "cz.telroto.dat.Tzpusobplatby[ zpusobPlatbyId=" + zpusobPlatbyId + " ]";
    }
    
}
