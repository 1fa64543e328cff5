/*
 * Maps table tstravnicistat to one object per row. Each object is keyed by a database-generated
 * stravnikId and holds two name strings, login name and password strings, a date, two non-null
 * primitive columns and a string zakZast. The provider reads and writes the fields directly, and
 * callers reach rows through the named queries, binding each :parameter by name. Hashing and
 * equality depend only on stravnikId.
 */
package cz.telroto.dat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tstravnicistat")
@XmlRootElement
@NamedQueries({
    // findByStravnikLoginPass returns rows whose login name and password columns both exactly
    // equal the bound values, so an empty list means no such pair exists.
    // findByStravnikPrijmeniLike binds its value as-is to LIKE, so the caller supplies any
    // wildcard: binding "Ab%" finds values beginning with Ab, while "Ab" alone behaves like
    // equality.
    @NamedQuery(name = "Tstravnicistat.findAll", query = "SELECT t FROM Tstravnicistat t")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikId", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikId = :stravnikId")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikJmeno", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikJmeno = :stravnikJmeno")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikPrijmeni", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikPrijmeni = :stravnikPrijmeni")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikLoginName", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikLoginName = :stravnikLoginName")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikPassword", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikPassword = :stravnikPassword")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikLoginPass", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikLoginName = :stravnikLoginName AND t.stravnikPassword = :stravnikPassword")
    , @NamedQuery(name = "Tstravnicistat.findByDatumNarozeni", query = "SELECT t FROM Tstravnicistat t WHERE t.datumNarozeni = :datumNarozeni")
    , @NamedQuery(name = "Tstravnicistat.findByDefaultVydejna", query = "SELECT t FROM Tstravnicistat t WHERE t.defaultVydejna = :defaultVydejna")
    , @NamedQuery(name = "Tstravnicistat.findByFixVyd", query = "SELECT t FROM Tstravnicistat t WHERE t.fixVyd = :fixVyd")
    , @NamedQuery(name = "Tstravnicistat.findByZakZast", query = "SELECT t FROM Tstravnicistat t WHERE t.zakZast = :zakZast")
    , @NamedQuery(name = "Tstravnicistat.findByStravnikPrijmeniLike", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikPrijmeni LIKE :stravnikPrijmeniLike")})
public class Tstravnicistat implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column assigns this key on insert; it is null on new instances until
    // written and is the sole input to hashCode and equals.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    @Column(name = "StravnikJmeno")
    private String stravnikJmeno;
    @Column(name = "StravnikPrijmeni")
    private String stravnikPrijmeni;
    @Column(name = "StravnikLoginName")
    private String stravnikLoginName;
    @Column(name = "StravnikPassword")
    private String stravnikPassword;
    // Stored as a date only, so any time of day on the Date is not kept.
    @Column(name = "DatumNarozeni")
    @Temporal(TemporalType.DATE)
    private Date datumNarozeni;
    // The column name keeps its lowercase spelling; the column is non-null and the field
    // primitive, so a new instance persists 0 unless it is set.
    @Basic(optional = false)
    @Column(name = "defaultVydejna")
    private int defaultVydejna;
    // Non-null short column, 0 on a new instance.
    @Basic(optional = false)
    @Column(name = "FixVyd")
    private short fixVyd;
    @Column(name = "ZakZast")
    private String zakZast;

    public Tstravnicistat() {
    }

    // Sets only the key; the primitives stay 0 and the strings and date stay null.
    public Tstravnicistat(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public String getStravnikJmeno() {
        return stravnikJmeno;
    }

    public void setStravnikJmeno(String stravnikJmeno) {
        this.stravnikJmeno = stravnikJmeno;
    }

    public String getStravnikPrijmeni() {
        return stravnikPrijmeni;
    }

    public void setStravnikPrijmeni(String stravnikPrijmeni) {
        this.stravnikPrijmeni = stravnikPrijmeni;
    }

    public String getStravnikLoginName() {
        return stravnikLoginName;
    }

    public void setStravnikLoginName(String stravnikLoginName) {
        this.stravnikLoginName = stravnikLoginName;
    }

    public String getStravnikPassword() {
        return stravnikPassword;
    }

    public void setStravnikPassword(String stravnikPassword) {
        this.stravnikPassword = stravnikPassword;
    }

    public Date getDatumNarozeni() {
        return datumNarozeni;
    }

    public void setDatumNarozeni(Date datumNarozeni) {
        this.datumNarozeni = datumNarozeni;
    }

    public int getDefaultVydejna() {
        return defaultVydejna;
    }

    public void setDefaultVydejna(int defaultVydejna) {
        this.defaultVydejna = defaultVydejna;
    }

    public short getFixVyd() {
        return fixVyd;
    }

    public void setFixVyd(short fixVyd) {
        this.fixVyd = fixVyd;
    }

    public String getZakZast() {
        return zakZast;
    }

    public void setZakZast(String zakZast) {
        this.zakZast = zakZast;
    }

    // Integer.hashCode returns the value itself, so stravnikId 5 hashes to 5 and a null key hashes
    // to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (stravnikId != null ? stravnikId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tstravnicistat)) {
            return false;
        }
        Tstravnicistat other = (Tstravnicistat) object;
        // Returns false when exactly one key is null or when both are set and differ; two
        // instances with null keys therefore compare equal.
        if ((this.stravnikId == null && other.stravnikId != null) || (this.stravnikId != null && !this.stravnikId.equals(other.stravnikId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, never the name or password fields.
        return "cz.telroto.dat.Tstravnicistat[ stravnikId=" + stravnikId + " ]";
    }

}
