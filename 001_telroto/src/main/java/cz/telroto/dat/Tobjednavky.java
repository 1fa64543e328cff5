/*
 * Maps each row of table tobjednavky onto a JPA entity that JAXB can also write as a root element,
 * and declares the named JPQL queries that other code runs against it. The database generates the
 * key objednavkaId on insert. Every other field is a plain column value, read and written through
 * getters and setters with no checks. Identity for equals and hashCode rests on objednavkaId
 * alone, so two instances for the same row compare equal whatever their other fields hold.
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
 * Tobjednavky entity class
 *
 */
@Entity
@Table(name = "tobjednavky")
@XmlRootElement
@NamedQueries({
    // Callers look these queries up by the exact name strings and must bind parameters by the
    // names written here; note :odDate in two queries and :odate in findByObjednavkaVydStrDen. The
    // find query keeps only rows whose vydanoKusu is below kusu, and under SQL comparison rules a
    // row with vydanoKusu NULL never matches. Queries filtering platne >= 0 skip rows with a
    // negative platne. findByObjednavkaLastDat sorts by datum descending, so its first result has
    // the latest datum on or after :odDate.
    @NamedQuery(name = "Tobjednavky.findAll", query = "SELECT t FROM Tobjednavky t"),
    @NamedQuery(name = "Tobjednavky.find", query = "SELECT t FROM Tobjednavky t WHERE "
            + "t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.datum = :datum AND t.vydanoKusu < t.kusu"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaId", query = "SELECT t FROM Tobjednavky t WHERE t.objednavkaId = :objednavkaId"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydChodStr", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.chodId = :chodId AND t.platne >=0 AND t.datum >= :odDate"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydStrDen", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.platne >=0 AND t.datum = :odate"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaLastDat", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.platne >=0 AND t.datum >= :odDate ORDER BY t.datum DESC"),
    @NamedQuery(name = "Tobjednavky.findByStravnikId", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tobjednavky.findByVydejnaId", query = "SELECT t FROM Tobjednavky t WHERE t.vydejnaId = :vydejnaId"),
    @NamedQuery(name = "Tobjednavky.findByDatum", query = "SELECT t FROM Tobjednavky t WHERE t.datum = :datum"),
    @NamedQuery(name = "Tobjednavky.findByChodId", query = "SELECT t FROM Tobjednavky t WHERE t.chodId = :chodId"),
    @NamedQuery(name = "Tobjednavky.findByKusu", query = "SELECT t FROM Tobjednavky t WHERE t.kusu = :kusu"),
    @NamedQuery(name = "Tobjednavky.findByKusuC1", query = "SELECT t FROM Tobjednavky t WHERE t.kusuC1 = :kusuC1"),
    @NamedQuery(name = "Tobjednavky.findByKusuC2", query = "SELECT t FROM Tobjednavky t WHERE t.kusuC2 = :kusuC2"),
    @NamedQuery(name = "Tobjednavky.findByDatumObj", query = "SELECT t FROM Tobjednavky t WHERE t.datumObj = :datumObj"),
    @NamedQuery(name = "Tobjednavky.findByCasObj", query = "SELECT t FROM Tobjednavky t WHERE t.casObj = :casObj"),
    @NamedQuery(name = "Tobjednavky.findByZdrojObjId", query = "SELECT t FROM Tobjednavky t WHERE t.zdrojObjId = :zdrojObjId"),
    @NamedQuery(name = "Tobjednavky.findByVydejPrvniDatum", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPrvniDatum = :vydejPrvniDatum"),
    @NamedQuery(name = "Tobjednavky.findByVydejPrvniCas", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPrvniCas = :vydejPrvniCas"),
    @NamedQuery(name = "Tobjednavky.findByVydejPosledniDatum", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPosledniDatum = :vydejPosledniDatum"),
    @NamedQuery(name = "Tobjednavky.findByVydejPosledniCas", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPosledniCas = :vydejPosledniCas"),
    @NamedQuery(name = "Tobjednavky.findByVydanoKusu", query = "SELECT t FROM Tobjednavky t WHERE t.vydanoKusu = :vydanoKusu"),
    @NamedQuery(name = "Tobjednavky.findByVydanoZdroj", query = "SELECT t FROM Tobjednavky t WHERE t.vydanoZdroj = :vydanoZdroj"),
    @NamedQuery(name = "Tobjednavky.findByBurza", query = "SELECT t FROM Tobjednavky t WHERE t.burza = :burza"),
    @NamedQuery(name = "Tobjednavky.findByPlatne", query = "SELECT t FROM Tobjednavky t WHERE t.platne = :platne"),
    @NamedQuery(name = "Tobjednavky.findByVlastChoduId", query = "SELECT t FROM Tobjednavky t WHERE t.vlastChoduId = :vlastChoduId")})
public class Tobjednavky implements Serializable {
    // A fixed serial version keeps serialized instances readable as long as the field layout stays
    // compatible.
    private static final long serialVersionUID = 1L;
    // With IDENTITY the database assigns the key on insert, so objednavkaId stays null on a new
    // instance until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Objednavka_Id")
    private Integer objednavkaId;
    // Non-optional columns mapped to primitive int read 0 on a new instance if never set, so an
    // insert stores 0 for them rather than NULL.
    @Basic(optional = false)
    @Column(name = "Stravnik_Id")
    private int stravnikId;
    // A wrapper type lets this nullable column hold NULL; the same holds for the other Integer and
    // Short fields below.
    @Column(name = "Vydejna_Id")
    private Integer vydejnaId;
    // TemporalType.DATE stores only the calendar date, so the time-of-day part of the Date set
    // here is not kept.
    @Basic(optional = false)
    @Column(name = "Datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    @Basic(optional = false)
    @Column(name = "Chod_Id")
    private int chodId;
    @Basic(optional = false)
    @Column(name = "Kusu")
    private int kusu;
    @Basic(optional = false)
    @Column(name = "KusuC1")
    private int kusuC1;
    @Basic(optional = false)
    @Column(name = "KusuC2")
    private int kusuC2;
    @Column(name = "DatumObj")
    @Temporal(TemporalType.DATE)
    private Date datumObj;
    // TemporalType.TIME stores only the time of day; the matching date lives in datumObj, so a
    // full moment needs both fields.
    @Column(name = "CasObj")
    @Temporal(TemporalType.TIME)
    private Date casObj;
    @Column(name = "ZdrojObj_Id")
    private Short zdrojObjId;
    // This date and the time in vydejPrvniCas form one split pair, as do vydejPosledniDatum and
    // vydejPosledniCas below.
    @Column(name = "VydejPrvniDatum")
    @Temporal(TemporalType.DATE)
    private Date vydejPrvniDatum;
    @Column(name = "VydejPrvniCas")
    @Temporal(TemporalType.TIME)
    private Date vydejPrvniCas;
    @Column(name = "VydejPosledniDatum")
    @Temporal(TemporalType.DATE)
    private Date vydejPosledniDatum;
    @Column(name = "VydejPosledniCas")
    @Temporal(TemporalType.TIME)
    private Date vydejPosledniCas;
    @Column(name = "VydanoKusu")
    private Integer vydanoKusu;
    @Column(name = "VydanoZdroj")
    private Integer vydanoZdroj;
    @Column(name = "Burza")
    private Short burza;
    // Several queries keep only rows with platne >= 0, so a negative value here hides the row from
    // them.
    @Basic(optional = false)
    @Column(name = "platne")
    private int platne;
    @Column(name = "VlastChodu_Id")
    private Integer vlastChoduId;

    public Tobjednavky() {
    }

    // Builds an instance carrying only a key; int fields read 0 and all other fields null.
    public Tobjednavky(Integer objednavkaId) {
        this.objednavkaId = objednavkaId;
    }

    public Integer getObjednavkaId() {
        return objednavkaId;
    }

    // Changing the key changes equals and hashCode, so an instance changed while held in a HashSet
    // or used as a HashMap key can no longer be found there.
    public void setObjednavkaId(Integer objednavkaId) {
        this.objednavkaId = objednavkaId;
    }

    public int getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(int stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Integer getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public int getChodId() {
        return chodId;
    }

    public void setChodId(int chodId) {
        this.chodId = chodId;
    }

    public int getKusu() {
        return kusu;
    }

    public void setKusu(int kusu) {
        this.kusu = kusu;
    }

    public int getKusuC1() {
        return kusuC1;
    }

    public void setKusuC1(int kusuC1) {
        this.kusuC1 = kusuC1;
    }

    public int getKusuC2() {
        return kusuC2;
    }

    public void setKusuC2(int kusuC2) {
        this.kusuC2 = kusuC2;
    }

    public Date getDatumObj() {
        return datumObj;
    }

    public void setDatumObj(Date datumObj) {
        this.datumObj = datumObj;
    }

    public Date getCasObj() {
        return casObj;
    }

    public void setCasObj(Date casObj) {
        this.casObj = casObj;
    }

    public Short getZdrojObjId() {
        return zdrojObjId;
    }

    public void setZdrojObjId(Short zdrojObjId) {
        this.zdrojObjId = zdrojObjId;
    }

    public Date getVydejPrvniDatum() {
        return vydejPrvniDatum;
    }

    public void setVydejPrvniDatum(Date vydejPrvniDatum) {
        this.vydejPrvniDatum = vydejPrvniDatum;
    }

    public Date getVydejPrvniCas() {
        return vydejPrvniCas;
    }

    public void setVydejPrvniCas(Date vydejPrvniCas) {
        this.vydejPrvniCas = vydejPrvniCas;
    }

    public Date getVydejPosledniDatum() {
        return vydejPosledniDatum;
    }

    public void setVydejPosledniDatum(Date vydejPosledniDatum) {
        this.vydejPosledniDatum = vydejPosledniDatum;
    }

    public Date getVydejPosledniCas() {
        return vydejPosledniCas;
    }

    public void setVydejPosledniCas(Date vydejPosledniCas) {
        this.vydejPosledniCas = vydejPosledniCas;
    }

    public Integer getVydanoKusu() {
        return vydanoKusu;
    }

    public void setVydanoKusu(Integer vydanoKusu) {
        this.vydanoKusu = vydanoKusu;
    }

    public Integer getVydanoZdroj() {
        return vydanoZdroj;
    }

    public void setVydanoZdroj(Integer vydanoZdroj) {
        this.vydanoZdroj = vydanoZdroj;
    }

    public Short getBurza() {
        return burza;
    }

    public void setBurza(Short burza) {
        this.burza = burza;
    }

    public int getPlatne() {
        return platne;
    }

    public void setPlatne(int platne) {
        this.platne = platne;
    }

    public Integer getVlastChoduId() {
        return vlastChoduId;
    }

    public void setVlastChoduId(Integer vlastChoduId) {
        this.vlastChoduId = vlastChoduId;
    }

    // The hash is just the key's hash, which for an Integer is its value: objednavkaId 42 hashes
    // to 42, and an instance with no key hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (objednavkaId != null ? objednavkaId.hashCode() : 0);
        return hash;
    }

    // A null argument or one of another type fails the instanceof test. Otherwise only
    // objednavkaId decides, so two instances with key 7 are equal, consistent with hashCode above.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tobjednavky)) {
            return false;
        }
        Tobjednavky other = (Tobjednavky) object;
        if ((this.objednavkaId == null && other.objednavkaId != null) || (this.objednavkaId != null && !this.objednavkaId.equals(other.objednavkaId))) {
            return false;
        }
        return true;
    }

    // Shows only the key, for example cz.telroto.dat.Tobjednavky[ objednavkaId=7 ], or
    // objednavkaId=null before insert.
    @Override
    public String toString() {
        return "cz.telroto.dat.Tobjednavky[ objednavkaId=" + objednavkaId + " ]";
    }
    
}
