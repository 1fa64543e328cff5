/*
 * JPA entity that maps each row of table tobjednavky to one object, with a database-generated key
 * and a set of named JPQL queries that callers run through an EntityManager by name. Most named
 * queries match one column; four combine a stravnikId filter with some of vydejnaId, chodId and
 * datum, and each of those four also requires kusu > 0 and platne >= 0. The getters and setters
 * hold no logic. Equality, hashing and toString use only objednavkaId, and JAXB can marshal the
 * class as an XML root element.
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
@Table(name = "tobjednavky")
@XmlRootElement
@NamedQueries({
    // Callers look up named queries by their name string, so renaming one breaks them. In
    // Tobjednavky.find a row with kusu 2 and vydanoKusu 1 matches, but one with vydanoKusu 2 does
    // not, and a row whose vydanoKusu is null never matches because an SQL comparison with null is
    // not true. findByObjednavkaVydStrDen binds :odate, not the :odDate used by the two range
    // queries. findByObjednavkaLastDat has no vydejnaId filter and sorts by datum descending, so
    // its first result has the latest date.
    @NamedQuery(name = "Tobjednavky.findAll", query = "SELECT t FROM Tobjednavky t"),
    @NamedQuery(name = "Tobjednavky.find", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.datum = :datum AND t.vydanoKusu < t.kusu AND t.kusu > 0 AND t.platne >=0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaId", query = "SELECT t FROM Tobjednavky t WHERE t.objednavkaId = :objednavkaId"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydChodStr", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.chodId = :chodId AND t.platne >=0 AND t.datum >= :odDate AND t.kusu > 0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydStrDen", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.platne >=0 AND t.datum = :odate AND t.kusu > 0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaLastDat", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.platne >=0 AND t.datum >= :odDate AND t.kusu > 0 ORDER BY t.datum DESC"),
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
    // Fixed version number for Java serialization; a serialized object reads back only while this
    // value matches.
    private static final long serialVersionUID = 1L;
    // The database identity column assigns the key on insert, so it is null on a new object until
    // the row has been inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Objednavka_Id")
    private Integer objednavkaId;
    // Primitive and non-optional, so a new object carries 0 here until set and never writes null
    // to this column.
    @Basic(optional = false)
    @Column(name = "Stravnik_Id")
    private int stravnikId;
    // Nullable wrapper; the queries compare it with = :vydejnaId, which never matches a row where
    // this column is null.
    @Column(name = "Vydejna_Id")
    private Integer vydejnaId;
    // The DATE temporal type stores only the calendar day, so equality on datum in the queries
    // compares whole days, not times.
    @Basic(optional = false)
    @Column(name = "Datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    @Basic(optional = false)
    @Column(name = "Chod_Id")
    private int chodId;
    // Each combined query requires this to be above zero, so they skip rows with kusu 0;
    // Tobjednavky.find also compares vydanoKusu against it.
    @Basic(optional = false)
    @Column(name = "Kusu")
    private int kusu;
    @Basic(optional = false)
    @Column(name = "KusuC1")
    private int kusuC1;
    @Basic(optional = false)
    @Column(name = "KusuC2")
    private int kusuC2;
    // This DATE field and the TIME field casObj below are stored as separate columns; the same
    // DATE and TIME pairing repeats for the VydejPrvni and VydejPosledni fields.
    @Column(name = "DatumObj")
    @Temporal(TemporalType.DATE)
    private Date datumObj;
    @Column(name = "CasObj")
    @Temporal(TemporalType.TIME)
    private Date casObj;
    @Column(name = "ZdrojObj_Id")
    private Short zdrojObjId;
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
    // Nullable, unlike kusu; a null here keeps the row out of Tobjednavky.find, whose vydanoKusu <
    // kusu test is then not true.
    @Column(name = "VydanoKusu")
    private Integer vydanoKusu;
    @Column(name = "VydanoZdroj")
    private Integer vydanoZdroj;
    @Column(name = "Burza")
    private Short burza;
    // The combined queries keep only rows with platne >= 0, so a negative value hides a row from
    // them, while findAll and the single-column finders still return it.
    @Basic(optional = false)
    @Column(name = "platne")
    private int platne;
    @Column(name = "VlastChodu_Id")
    private Integer vlastChoduId;

    // JPA needs a no-argument constructor to build entities when it loads rows; primitive fields
    // start at 0 and the rest at null.
    public Tobjednavky() {
    }

    // Sets only the key; every other field keeps its default, so datum stays null even though its
    // column is non-optional.
    public Tobjednavky(Integer objednavkaId) {
        this.objednavkaId = objednavkaId;
    }

    public Integer getObjednavkaId() {
        return objednavkaId;
    }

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

    @Override
    public int hashCode() {
        // Uses only objednavkaId, matching equals; a null id hashes to 0, so an object's hash
        // before insert differs from its hash once it has a nonzero id.
        int hash = 0;
        hash += (objednavkaId != null ? objednavkaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tobjednavky)) {
            return false;
        }
        Tobjednavky other = (Tobjednavky) object;
        // Returns false when only this id is null, or when this id is set and differs from the
        // other; two objects with equal ids are equal even if every other field differs.
        if ((this.objednavkaId == null && other.objednavkaId != null) || (this.objednavkaId != null && !this.objednavkaId.equals(other.objednavkaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, for example cz.telroto.dat.Tobjednavky[ objednavkaId=42 ].
        return "cz.telroto.dat.Tobjednavky[ objednavkaId=" + objednavkaId + " ]";
    }
    
}
