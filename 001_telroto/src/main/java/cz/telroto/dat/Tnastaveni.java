/*
 * JPA entity for table tnastaveni, holding two required short settings, kalHromad and pvcr, under
 * a generated nastaveniid. Finders select by id, or by an exact value of either setting. Nothing
 * in the entity limits how many rows the table holds. Equality and hashing use nastaveniid only.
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
@Table(name = "tnastaveni")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tnastaveni.findAll", query = "SELECT t FROM Tnastaveni t"),
    @NamedQuery(name = "Tnastaveni.findByNastaveniid", query = "SELECT t FROM Tnastaveni t WHERE t.nastaveniid = :nastaveniid"),
    @NamedQuery(name = "Tnastaveni.findByKalHromad", query = "SELECT t FROM Tnastaveni t WHERE t.kalHromad = :kalHromad"),
    @NamedQuery(name = "Tnastaveni.findByPvcr", query = "SELECT t FROM Tnastaveni t WHERE t.pvcr = :pvcr")})
public class Tnastaveni implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Nastaveni_id")
    private Integer nastaveniid;
    // Both settings are primitive shorts, so each is 0 in a new instance until set, and values are
    // limited to -32768 through 32767.
    @Basic(optional = false)
    @Column(name = "KalHromad")
    private short kalHromad;
    @Basic(optional = false)
    @Column(name = "pvcr")
    private short pvcr;

    public Tnastaveni() {
    }
    
    public Tnastaveni(Integer nastaveniid) {
        this.nastaveniid = nastaveniid;
    }

    public Integer getNastaveniid() {
        return nastaveniid;
    }

    public void setNastaveniid(Integer nastaveniid) {
        this.nastaveniid = nastaveniid;
    }

    public short getKalHromad() {
        return kalHromad;
    }

    public void setKalHromad(short kalHromad) {
        this.kalHromad = kalHromad;
    }

    public short getPvcr() {
        return pvcr;
    }

    public void setPvcr(short pvcr) {
        this.pvcr = pvcr;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the nastaveniid hash, or 0 when it is null. An id of 1 hashes to 1.
        hash += (nastaveniid != null ? nastaveniid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tnastaveni)) {
            return false;
        }
        Tnastaveni other = (Tnastaveni) object;
        // Equality follows nastaveniid only, so two instances with the same id but different
        // settings compare equal.
        if ((this.nastaveniid == null && other.nastaveniid != null) || (this.nastaveniid != null && !this.nastaveniid.equals(other.nastaveniid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, using a prefix written out as a literal.
        return "cz.telroto.dat.Tnastaveni[ nastaveniid=" + nastaveniid + " ]";
    }
    
}
