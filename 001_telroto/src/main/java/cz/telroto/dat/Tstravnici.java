/*
 * Maps each row of table tstravnici to one object. Each object has a generated key stravniciId, a
 * stravnikId that the mapping does not make unique, string columns, integer reference ids, a date
 * window from platnostOd to platnostDo, and the non-null primitive columns hromadny, simulaceKr
 * and limitKr. The annotations sit on fields, so the persistence provider reads and writes columns
 * directly and the getters and setters carry no logic. Callers fetch rows through the named
 * queries on the class and bind every :parameter by its exact name; three of those queries keep
 * only rows whose window covers a given date casDo. Hashing and equality depend only on
 * stravniciId.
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

/**
 * Registers the class as a JPA entity on table tstravnici; the JAXB root annotation lets an
 * instance be marshalled as a standalone XML element.
 */
@Entity
@Table(name = "tstravnici")
@XmlRootElement
@NamedQueries({
    // Each query is looked up by its quoted name, and every :name in it must be bound before it
    // runs. findByCipId, findActualStravnik and findActualStravnikPlatnost keep a row only when
    // platnostOd <= casDo and platnostDo is on or after casDo, equals the literal '00-00-00', or
    // is null. A row whose platnostOd is null fails the first comparison and is never returned.
    // findActualStravnikPlatnost selects only stravnikId, so it yields Integers rather than
    // entities. findByOganizaceId keeps that spelling and filters on the organizaceId field.
    @NamedQuery(name = "Tstravnici.findAll", query = "SELECT t FROM Tstravnici t")
    , @NamedQuery(name = "Tstravnici.findByStravniciId", query = "SELECT t FROM Tstravnici t WHERE t.stravniciId = :stravniciId")
    , @NamedQuery(name = "Tstravnici.findByStravnikId", query = "SELECT t FROM Tstravnici t WHERE t.stravnikId = :stravnikId")
    , @NamedQuery(name = "Tstravnici.findByStravnikCis", query = "SELECT t FROM Tstravnici t WHERE t.stravnikCis = :stravnikCis")
    , @NamedQuery(name = "Tstravnici.findByEvCis", query = "SELECT t FROM Tstravnici t WHERE t.evCis = :evCis")
    , @NamedQuery(name = "Tstravnici.findByHromadny", query = "SELECT t FROM Tstravnici t WHERE t.hromadny = :hromadny")
    , @NamedQuery(name = "Tstravnici.findByStravnikUliceCislo", query = "SELECT t FROM Tstravnici t WHERE t.stravnikUliceCislo = :stravnikUliceCislo")
    , @NamedQuery(name = "Tstravnici.findByStravnikMesto", query = "SELECT t FROM Tstravnici t WHERE t.stravnikMesto = :stravnikMesto")
    , @NamedQuery(name = "Tstravnici.findByStravnikPSC", query = "SELECT t FROM Tstravnici t WHERE t.stravnikPSC = :stravnikPSC")
    , @NamedQuery(name = "Tstravnici.findByStravnikCisloUctu", query = "SELECT t FROM Tstravnici t WHERE t.stravnikCisloUctu = :stravnikCisloUctu")
    , @NamedQuery(name = "Tstravnici.findByStravnikPredcisli", query = "SELECT t FROM Tstravnici t WHERE t.stravnikPredcisli = :stravnikPredcisli")
    , @NamedQuery(name = "Tstravnici.findByStravnikKodBanky", query = "SELECT t FROM Tstravnici t WHERE t.stravnikKodBanky = :stravnikKodBanky")
    , @NamedQuery(name = "Tstravnici.findByStravnikVarSymbol", query = "SELECT t FROM Tstravnici t WHERE t.stravnikVarSymbol = :stravnikVarSymbol")
    , @NamedQuery(name = "Tstravnici.findByStravnikGSM", query = "SELECT t FROM Tstravnici t WHERE t.stravnikGSM = :stravnikGSM")
    , @NamedQuery(name = "Tstravnici.findByStravnikEMail", query = "SELECT t FROM Tstravnici t WHERE t.stravnikEMail = :stravnikEMail")
    , @NamedQuery(name = "Tstravnici.findByPlatnostDo", query = "SELECT t FROM Tstravnici t WHERE t.platnostDo = :platnostDo")
    , @NamedQuery(name = "Tstravnici.findByPlatnostOd", query = "SELECT t FROM Tstravnici t WHERE t.platnostOd = :platnostOd")
    , @NamedQuery(name = "Tstravnici.findByCipId", query = "SELECT t FROM Tstravnici t WHERE t.cipId = :cipId  AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))")
    , @NamedQuery(name = "Tstravnici.findByKategorieId", query = "SELECT t FROM Tstravnici t WHERE t.kategorieId = :kategorieId")
    , @NamedQuery(name = "Tstravnici.findBySkupinaId", query = "SELECT t FROM Tstravnici t WHERE t.skupinaId = :skupinaId")
    , @NamedQuery(name = "Tstravnici.findByTridaId", query = "SELECT t FROM Tstravnici t WHERE t.tridaId = :tridaId")
    , @NamedQuery(name = "Tstravnici.findBySimulaceKr", query = "SELECT t FROM Tstravnici t WHERE t.simulaceKr = :simulaceKr")
    , @NamedQuery(name = "Tstravnici.findActualStravnikPlatnost", query = "SELECT t.stravnikId FROM Tstravnici t WHERE t.stravnikId = :stravnikId AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))")
    , @NamedQuery(name = "Tstravnici.findActualStravnik", query = "SELECT t FROM Tstravnici t WHERE t.stravnikId = :stravnikId AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))")
    , @NamedQuery(name = "Tstravnici.findByLimitKr", query = "SELECT t FROM Tstravnici t WHERE t.limitKr = :limitKr")
    , @NamedQuery(name = "Tstravnici.findByOganizaceId", query = "SELECT t FROM Tstravnici t WHERE t.organizaceId = :organizaceId")})
public class Tstravnici implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column fills this key on insert, so a new instance carries null here
    // until the provider has written it; hashCode and equals read only this field.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Stravnici_Id")
    private Integer stravniciId;
    // Plain integer column with no uniqueness in the mapping; the validity queries look rows up by
    // it together with casDo, so several rows may hold one value with different windows.
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    @Column(name = "StravnikCis")
    private Integer stravnikCis;
    @Column(name = "EvCis")
    private String evCis;
    // Mapped to a non-null column as a primitive, so a freshly built instance holds 0 and is
    // persisted as 0 unless it is set.
    @Basic(optional = false)
    @Column(name = "Hromadny")
    private short hromadny;
    @Column(name = "StravnikUliceCislo")
    private String stravnikUliceCislo;
    @Column(name = "StravnikMesto")
    private String stravnikMesto;
    @Column(name = "StravnikPSC")
    private String stravnikPSC;
    @Column(name = "StravnikCisloUctu")
    private String stravnikCisloUctu;
    @Column(name = "StravnikPredcisli")
    private String stravnikPredcisli;
    @Column(name = "StravnikKodBanky")
    private String stravnikKodBanky;
    @Column(name = "StravnikVarSymbol")
    private String stravnikVarSymbol;
    @Column(name = "StravnikGSM")
    private String stravnikGSM;
    @Column(name = "StravnikEMail")
    private String stravnikEMail;
    // Only the date part is stored, so any time of day on the Date is dropped; the validity
    // queries treat a null end as open-ended.
    @Column(name = "PlatnostDo")
    @Temporal(TemporalType.DATE)
    private Date platnostDo;
    // Start of the validity window, which the validity queries test as platnostOd <= casDo; it is
    // stored as a date without time.
    @Column(name = "PlatnostOd")
    @Temporal(TemporalType.DATE)
    private Date platnostOd;
    @Column(name = "Cip_Id")
    private Integer cipId;
    @Column(name = "Kategorie_Id")
    private Integer kategorieId;
    @Column(name = "Skupina_Id")
    private Integer skupinaId;
    @Column(name = "Trida_Id")
    private Integer tridaId;
    // Non-null column held as a primitive; new instances start as false, and getSimulaceKr returns
    // the value directly.
    @Basic(optional = false)
    @Column(name = "SimulaceKr")
    private boolean simulaceKr;
    // Non-null column held as a primitive double, 0.0 on a new instance; findByLimitKr compares
    // with =, so it matches only exactly equal stored values.
    @Basic(optional = false)
    @Column(name = "LimitKr")
    private double limitKr;
    // The field name differs from its Org_Id column, so queries must use organizaceId, as
    // findByOganizaceId does.
    @Column(name = "Org_Id")
    private Integer organizaceId;

    // No-argument constructor the JPA provider uses to create an instance before filling its
    // fields from a row.
    public Tstravnici() {
    }

    // Sets only the key; all other references stay null and the primitives keep 0, false and 0.0,
    // which the non-null columns then receive on persist.
    public Tstravnici(Integer stravniciId) {
        this.stravniciId = stravniciId;
    }

    public Integer getStravniciId() {
        return stravniciId;
    }

    public void setStravniciId(Integer stravniciId) {
        this.stravniciId = stravniciId;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Integer getStravnikCis() {
        return stravnikCis;
    }

    public void setStravnikCis(Integer stravnikCis) {
        this.stravnikCis = stravnikCis;
    }

    public String getEvCis() {
        return evCis;
    }

    public void setEvCis(String evCis) {
        this.evCis = evCis;
    }

    public short getHromadny() {
        return hromadny;
    }

    public void setHromadny(short hromadny) {
        this.hromadny = hromadny;
    }

    public String getStravnikUliceCislo() {
        return stravnikUliceCislo;
    }

    public void setStravnikUliceCislo(String stravnikUliceCislo) {
        this.stravnikUliceCislo = stravnikUliceCislo;
    }

    public String getStravnikMesto() {
        return stravnikMesto;
    }

    public void setStravnikMesto(String stravnikMesto) {
        this.stravnikMesto = stravnikMesto;
    }

    public String getStravnikPSC() {
        return stravnikPSC;
    }

    public void setStravnikPSC(String stravnikPSC) {
        this.stravnikPSC = stravnikPSC;
    }

    public String getStravnikCisloUctu() {
        return stravnikCisloUctu;
    }

    public void setStravnikCisloUctu(String stravnikCisloUctu) {
        this.stravnikCisloUctu = stravnikCisloUctu;
    }

    public String getStravnikPredcisli() {
        return stravnikPredcisli;
    }

    public void setStravnikPredcisli(String stravnikPredcisli) {
        this.stravnikPredcisli = stravnikPredcisli;
    }

    public String getStravnikKodBanky() {
        return stravnikKodBanky;
    }

    public void setStravnikKodBanky(String stravnikKodBanky) {
        this.stravnikKodBanky = stravnikKodBanky;
    }

    public String getStravnikVarSymbol() {
        return stravnikVarSymbol;
    }

    public void setStravnikVarSymbol(String stravnikVarSymbol) {
        this.stravnikVarSymbol = stravnikVarSymbol;
    }

    public String getStravnikGSM() {
        return stravnikGSM;
    }

    public void setStravnikGSM(String stravnikGSM) {
        this.stravnikGSM = stravnikGSM;
    }

    public String getStravnikEMail() {
        return stravnikEMail;
    }

    public void setStravnikEMail(String stravnikEMail) {
        this.stravnikEMail = stravnikEMail;
    }

    public Date getPlatnostDo() {
        return platnostDo;
    }

    public void setPlatnostDo(Date platnostDo) {
        this.platnostDo = platnostDo;
    }

    public Date getPlatnostOd() {
        return platnostOd;
    }

    public void setPlatnostOd(Date platnostOd) {
        this.platnostOd = platnostOd;
    }

    public Integer getCipId() {
        return cipId;
    }

    public void setCipId(Integer cipId) {
        this.cipId = cipId;
    }

    public Integer getKategorieId() {
        return kategorieId;
    }

    public void setKategorieId(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public Integer getSkupinaId() {
        return skupinaId;
    }

    public void setSkupinaId(Integer skupinaId) {
        this.skupinaId = skupinaId;
    }

    public Integer getTridaId() {
        return tridaId;
    }

    public void setTridaId(Integer tridaId) {
        this.tridaId = tridaId;
    }

    public boolean getSimulaceKr() {
        return simulaceKr;
    }

    public void setSimulaceKr(boolean simulaceKr) {
        this.simulaceKr = simulaceKr;
    }

    public double getLimitKr() {
        return limitKr;
    }

    public void setLimitKr(double limitKr) {
        this.limitKr = limitKr;
    }

    public Integer getOrganizaceId() {
        return organizaceId;
    }

    public void setOrganizaceId(Integer organizaceId) {
        this.organizaceId = organizaceId;
    }

    // The hash is just the key's value, since Integer.hashCode returns the int itself: stravniciId
    // 42 gives 42, and a null key gives 0, so all unsaved instances share one bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (stravniciId != null ? stravniciId.hashCode() : 0);
        return hash;
    }

    // Equality rests on the key alone; the instanceof test rejects null and other types, so a
    // Tstravnici never equals an instance of a different entity class with the same id number.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tstravnici)) {
            return false;
        }
        Tstravnici other = (Tstravnici) object;
        // Returns false when exactly one key is null, or when both are set and differ; two
        // instances whose keys are both null pass both tests and count as equal, which matches
        // hashCode giving both 0.
        if ((this.stravniciId == null && other.stravniciId != null) || (this.stravniciId != null && !this.stravniciId.equals(other.stravniciId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, for example cz.telroto.dat.Tstravnici[ stravniciId=7 ], or
        // stravniciId=null before insert.
        return "cz.telroto.dat.Tstravnici[ stravniciId=" + stravniciId + " ]";
    }

}
