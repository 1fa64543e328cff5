/*
 * JPA entity for table tchody, holding chodTxt, zkratkaChodu, a zobrazitChod flag and typChodu
 * under a database-generated chodId. findByPovoleneChody ties three tables together. It keeps a
 * row only when a Tchodvyd row links its chodId to the given vydejnaid with act = 1, no Tzasji row
 * links it to the given stravnikid, and zobrazitChod is set. Equality and hashing use chodId
 * alone.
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
@Table(name = "tchody")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tchody.findAll", query = "SELECT t FROM Tchody t"),
    @NamedQuery(name = "Tchody.findByChodId", query = "SELECT t FROM Tchody t WHERE t.chodId = :chodId"),
    @NamedQuery(name = "Tchody.findByChodTxt", query = "SELECT t FROM Tchody t WHERE t.chodTxt = :chodTxt"),
    @NamedQuery(name = "Tchody.findByPovoleneChody", query = "SELECT t FROM Tchody t WHERE EXISTS ( SELECT a.chodVydid FROM Tchodvyd a WHERE a.chodid = t.chodId  AND a.vydejnaid = :vydejnaid AND a.act = 1) AND NOT EXISTS(SELECT b.zasJiId FROM Tzasji b WHERE b.chodid = t.chodId  AND b.stravnikid = :stravnikid) AND t.zobrazitChod = 1"), // pro strávníka          
    @NamedQuery(name = "Tchody.findByZkratkaChodu", query = "SELECT t FROM Tchody t WHERE t.zkratkaChodu = :zkratkaChodu"),
    @NamedQuery(name = "Tchody.findByZobrazitChod", query = "SELECT t FROM Tchody t WHERE t.zobrazitChod = :zobrazitChod")})
public class Tchody implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Chod_Id")
    private Integer chodId;
    @Column(name = "ChodTxt")
    private String chodTxt;
    @Column(name = "ZkratkaChodu")
    private String zkratkaChodu;
    // A primitive boolean has no null state. A new instance starts as false, so
    // findByPovoleneChody excludes it until the flag is set.
    @Column(name = "ZobrazitChod")
    private boolean zobrazitChod;  
    @Column(name = "TypChodu")
    private Short typChodu;

    public Tchody() {
    }

    public Tchody(Integer chodId) {
        this.chodId = chodId;
    }

    public Integer getChodId() {
        return chodId;
    }

    public void setChodId(Integer chodId) {
        this.chodId = chodId;
    }

    public String getChodTxt() {
        return chodTxt;
    }

    public void setChodTxt(String chodTxt) {
        this.chodTxt = chodTxt;
    }

    public String getZkratkaChodu() {
        return zkratkaChodu;
    }

    public void setZkratkaChodu(String zkratkaChodu) {
        this.zkratkaChodu = zkratkaChodu;
    }
    
    // The mapping annotations sit on fields, so JPA reads and writes the fields directly and does
    // not rely on this getter being named is rather than get.
    public boolean getZobrazitChod() {
        return zobrazitChod;
    }
    
    public void setZobrazitChod(boolean zobrazitChod) {
        this.zobrazitChod = zobrazitChod;
    }
    public Short getTypChodu() {
        return typChodu;
    }

    public void setTypChodu(Short typChodu) {
        this.typChodu = typChodu;
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the chodId hash, or 0 while the id is unset. An id of 12 hashes to 12.
        hash += (chodId != null ? chodId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tchody)) {
            return false;
        }
        Tchody other = (Tchody) object;
        // Two instances are equal only when both ids are null or both are set and equal. Other
        // columns never affect the result.
        if ((this.chodId == null && other.chodId != null) || (this.chodId != null && !this.chodId.equals(other.chodId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only chodId, behind a hardcoded package-qualified prefix.
        return "cz.telroto.dat.Tchody[ chodId=" + chodId + " ]";
    }
    
}
