/*
 * Maps table tzakvyd, whose rows pair a stravnikid with a vydejnaid (plus a uid) under a generated
 * integer key. The named queries find rows by key, by uid, by either id or by the pair.
 * Tvydejny.findByPovoleneVyd reads this table and leaves out any vydejna paired here with the
 * given stravnik. Equality and hashing use only zakVydId.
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
@Table(name = "tzakvyd")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tzakvyd.findAll", query = "SELECT t FROM Tzakvyd t")
    , @NamedQuery(name = "Tzakvyd.findByZakVydId", query = "SELECT t FROM Tzakvyd t WHERE t.zakVydId = :zakVydId")
    , @NamedQuery(name = "Tzakvyd.findByUid", query = "SELECT t FROM Tzakvyd t WHERE t.uid = :uid")
    , @NamedQuery(name = "Tzakvyd.findByStravnikVydejna", query = "SELECT t FROM Tzakvyd t WHERE t.stravnikid = :stravnikid AND t.vydejnaid = :vydejnaid")
    , @NamedQuery(name = "Tzakvyd.findByStravnikid", query = "SELECT t FROM Tzakvyd t WHERE t.stravnikid = :stravnikid")
    , @NamedQuery(name = "Tzakvyd.findByVydejnaid", query = "SELECT t FROM Tzakvyd t WHERE t.vydejnaid = :vydejnaid")})
public class Tzakvyd implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZakVyd_Id")
    private Integer zakVydId;
    // uid, stravnikid and vydejnaid are plain nullable Integer columns, not entity relations. JPA
    // loads no related entity through them, and callers set the ids directly.
    @Column(name = "U_id")
    private Integer uid;
    @Column(name = "Stravnik_id")
    private Integer stravnikid;
    @Column(name = "Vydejna_id")
    private Integer vydejnaid;

    public Tzakvyd() {
    }

    public Tzakvyd(Integer zakVydId) {
        this.zakVydId = zakVydId;
    }

    public Integer getZakVydId() {
        return zakVydId;
    }

    public void setZakVydId(Integer zakVydId) {
        this.zakVydId = zakVydId;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getStravnikid() {
        return stravnikid;
    }

    public void setStravnikid(Integer stravnikid) {
        this.stravnikid = stravnikid;
    }

    public Integer getVydejnaid() {
        return vydejnaid;
    }

    public void setVydejnaid(Integer vydejnaid) {
        this.vydejnaid = vydejnaid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's int value, e.g. 42 for id 42, or 0 before the database assigns the
        // id on insert.
        hash += (zakVydId != null ? zakVydId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzakvyd)) {
            return false;
        }
        Tzakvyd other = (Tzakvyd) object;
        // Only zakVydId is compared, so two rows with the same stravnikid and vydejnaid but
        // different keys are unequal.
        if ((this.zakVydId == null && other.zakVydId != null) || (this.zakVydId != null && !this.zakVydId.equals(other.zakVydId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tzakvyd[ zakVydId=" + zakVydId + " ]";
    }
    
}
