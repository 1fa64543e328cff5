/*
 * JPA entity for table tchodvyd. Each row pairs a chodid value with a vydejnaid value and an act
 * flag, all stored as plain Integer columns rather than entity relations.
 * Tchody.findByPovoleneChody reads this table in a subquery that keeps only rows with act = 1.
 * Identity depends only on chodVydid.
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
@Table(name = "tchodvyd")
@XmlRootElement
@NamedQueries({
    // Each finder tests one column for equality. Binding null matches no rows, because SQL treats
    // a comparison with NULL as unknown.
    @NamedQuery(name = "Tchodvyd.findAll", query = "SELECT t FROM Tchodvyd t"),
    @NamedQuery(name = "Tchodvyd.findByChodVydid", query = "SELECT t FROM Tchodvyd t WHERE t.chodVydid = :chodVydid"),
    @NamedQuery(name = "Tchodvyd.findByChodid", query = "SELECT t FROM Tchodvyd t WHERE t.chodid = :chodid"),
    @NamedQuery(name = "Tchodvyd.findByVydejnaid", query = "SELECT t FROM Tchodvyd t WHERE t.vydejnaid = :vydejnaid"),
    @NamedQuery(name = "Tchodvyd.findByAct", query = "SELECT t FROM Tchodvyd t WHERE t.act = :act")})
public class Tchodvyd implements Serializable {
    private static final long serialVersionUID = 1L;
    // The no-arg constructor leaves this null, and the IDENTITY strategy has the database fill it
    // in when the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ChodVyd_id")
    private Integer chodVydid;
    @Column(name = "Chod_id")
    private Integer chodid;
    @Column(name = "Vydejna_id")
    private Integer vydejnaid;
    @Column(name = "Act")
    private Integer act;

    public Tchodvyd() {
    }
    
    public Tchodvyd(Integer chodVydid) {
        this.chodVydid = chodVydid;
    }

    public Integer getChodVydid() {
        return chodVydid;
    }

    public void setChodVydid(Integer chodVydid) {
        this.chodVydid = chodVydid;
    }

    public Integer getChodid() {
        return chodid;
    }

    public void setChodid(Integer chodid) {
        this.chodid = chodid;
    }

    public Integer getVydejnaid() {
        return vydejnaid;
    }

    public void setVydejnaid(Integer vydejnaid) {
        this.vydejnaid = vydejnaid;
    }

    public Integer getAct() {
        return act;
    }

    public void setAct(Integer act) {
        this.act = act;
    }

    @Override
    public int hashCode() {
        // The hash is the key's hash or 0. An id of 7 hashes to 7, and every instance with a null
        // id hashes to 0.
        int hash = 0;
        hash += (chodVydid != null ? chodVydid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tchodvyd)) {
            return false;
        }
        Tchodvyd other = (Tchodvyd) object;
        // Returns false when exactly one key is null, or when both are set and differ. Two
        // instances with null keys reach the final return and compare equal.
        if ((this.chodVydid == null && other.chodVydid != null) || (this.chodVydid != null && !this.chodVydid.equals(other.chodVydid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, behind a fixed class-name prefix: an id of 3 gives
        // cz.telroto.dat.Tchodvyd[ chodVydid=3 ].
        return "cz.telroto.dat.Tchodvyd[ chodVydid=" + chodVydid + " ]";
    }
    
}
