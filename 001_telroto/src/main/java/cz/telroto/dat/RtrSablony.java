/*
 * Maps each row of the rtr_sablony table to a JPA entity that can also be bound as an XML root
 * element. Named queries select rows by place, category, variant and weekday. Callers run those
 * queries through an entity manager, pass the named parameters, and read or change the columns
 * through plain getters and setters. Identity rests on the generated id alone: equals and hashCode
 * read no other field, so edits to other fields never change equality or hash.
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
 *
 * Šablony pro objednání v restauraci
 */
@Entity
@Table(name = "rtr_sablony")
@XmlRootElement
@NamedQueries({
    // Exact-match finders per column; on the TIMESTAMP columns they match only the identical
    // instant. findByMistoKateg and findByMistoVariantKateg keep rows valid today: platiOd on or
    // before CURRENT_DATE, and platiDo on or after it, null, or '00-00-00' for no end, with both
    // ends inclusive. idKategorie 0 matches every category, and ORDER BY idKategorie DESC puts a
    // row for a positive :idKategorie before the category-0 rows, so the first result is the
    // specific one. findByMistoVariantKateg also drops rows whose idSvatek is anything but null or
    // 0, and keeps rows for the weekday :wday (1 = Monday) or for every day (dayOfWeek 0 or null).
    @NamedQuery(name = "RtrSablony.findAll", query = "SELECT r FROM RtrSablony r"),
    @NamedQuery(name = "RtrSablony.findById", query = "SELECT r FROM RtrSablony r WHERE r.id = :id"),
    @NamedQuery(name = "RtrSablony.findByIdMisto", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto"),
    @NamedQuery(name = "RtrSablony.findByVydejOd", query = "SELECT r FROM RtrSablony r WHERE r.vydejOd = :vydejOd"),
    @NamedQuery(name = "RtrSablony.findByVydejDo", query = "SELECT r FROM RtrSablony r WHERE r.vydejDo = :vydejDo"),
    @NamedQuery(name = "RtrSablony.findByIdKategorie", query = "SELECT r FROM RtrSablony r WHERE r.idKategorie = :idKategorie"),
    @NamedQuery(name = "RtrSablony.findByPlatiOd", query = "SELECT r FROM RtrSablony r WHERE r.platiOd = :platiOd"),
    @NamedQuery(name = "RtrSablony.findByPlatiDo", query = "SELECT r FROM RtrSablony r WHERE r.platiDo = :platiDo"),
    @NamedQuery(name = "RtrSablony.findByObjednatdo", query = "SELECT r FROM RtrSablony r WHERE r.objednatdo = :objednatdo"),
    @NamedQuery(name = "RtrSablony.findByZrusitdo", query = "SELECT r FROM RtrSablony r WHERE r.zrusitdo = :zrusitdo"),
    @NamedQuery(name = "RtrSablony.findByMistoKateg", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto AND ((r.platiOd <= CURRENT_DATE) AND ((r.platiDo >= CURRENT_DATE) OR r.platiDo = '00-00-00' OR r.platiDo IS NULL)) AND (r.idKategorie = :idKategorie OR r.idKategorie = 0) ORDER BY r.idKategorie DESC"),
    @NamedQuery(name = "RtrSablony.findByMistoVariantKateg", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto AND ((r.platiOd <= CURRENT_DATE) AND ((r.platiDo >= CURRENT_DATE) OR r.platiDo = '00-00-00' OR r.platiDo IS NULL)) AND r.variant = :variant AND (r.idKategorie = :idKategorie OR r.idKategorie = 0) AND (r.idSvatek is null OR r.idSvatek=0) AND (r.dayOfWeek = :wday OR r.dayOfWeek = 0 OR r.dayOfWeek IS NULL) ORDER BY r.idKategorie DESC"),
    @NamedQuery(name = "RtrSablony.findByDaysobjednat", query = "SELECT r FROM RtrSablony r WHERE r.daysobjednat = :daysobjednat"),
    @NamedQuery(name = "RtrSablony.findByDayszrusit", query = "SELECT r FROM RtrSablony r WHERE r.dayszrusit = :dayszrusit"),
    @NamedQuery(name = "RtrSablony.findByVariant", query = "SELECT r FROM RtrSablony r WHERE r.variant = :variant"),
    @NamedQuery(name = "RtrSablony.findByPriority", query = "SELECT r FROM RtrSablony r WHERE r.priority = :priority"),
    @NamedQuery(name = "RtrSablony.findByPoradiJid", query = "SELECT r FROM RtrSablony r WHERE r.poradiJid = :poradiJid"),
    @NamedQuery(name = "RtrSablony.findByBurzaOd", query = "SELECT r FROM RtrSablony r WHERE r.burzaOd = :burzaOd"),
    @NamedQuery(name = "RtrSablony.findByBurzaDo", query = "SELECT r FROM RtrSablony r WHERE r.burzaDo = :burzaDo"),
    @NamedQuery(name = "RtrSablony.findByIdSvatek", query = "SELECT r FROM RtrSablony r WHERE r.idSvatek = :idSvatek")})
public class RtrSablony implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // The database fills this identity column on insert, so an instance built with the no-argument
    // constructor carries a null id until it has been persisted.
    @Id
    @GeneratedValue(strategy= GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    
    // Nullable. Both place queries test it with plain equality, so a row with a null place is
    // never returned by them.
    @Column(name = "id_misto")
    private Integer idMisto;
    
    // Mapped as TIMESTAMP, so the time of day is stored along with the date, unlike platiOd and
    // platiDo.
    @Basic(optional = false)
    @Column(name = "vydejOd")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejOd;
    
    @Basic(optional = false)
    @Column(name = "vydejDo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejDo;
    
    // Nullable. A null here fails both equality tests in the place queries (neither = :idKategorie
    // nor = 0 holds), so such a row is never returned by them.
    @Column(name = "id_kategorie")
    private Integer idKategorie;
    
    @Basic(optional = false)
    @Column(name = "hromadne")
    private short hromadne;
    
    // DATE mapping drops the time of day, which is what lets the place queries compare this column
    // and platiDo directly with CURRENT_DATE.
    @Basic(optional = false)
    @Column(name = "platiOd")
    @Temporal(TemporalType.DATE)
    private Date platiOd;
    
    @Basic(optional = false)
    @Column(name = "platiDo")
    @Temporal(TemporalType.DATE)
    private Date platiDo;
    
    @Basic(optional = false)
    @Column(name = "objednatdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date objednatdo;
    
    @Basic(optional = false)
    @Column(name = "zrusitdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date zrusitdo;
    
    // Primitive int, as is dayszrusit, so a fresh instance holds 0 here rather than null, and that
    // 0 is what gets written if the setter is never called.
    @Basic(optional = false)
    @Column(name = "daysobjednat")
    private int daysobjednat;
    
    @Basic(optional = false)
    @Column(name = "dayszrusit")
    private int dayszrusit;
    
    // findByMistoVariantKateg tests this with = :variant, so a row whose variant is null never
    // matches that query, and neither does passing null as the parameter.
    @Column(name = "Variant")
    private Integer variant;
    
    @Column(name = "Priority")
    private Integer priority;
    
    @Column(name = "poradi_jid")
    private Integer poradiJid;
    
    @Basic(optional = false)
    @Column(name = "burzaOd")
    @Temporal(TemporalType.TIMESTAMP)
    private Date burzaOd;
    
    @Basic(optional = false)
    @Column(name = "burzaDo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date burzaDo;
    
    // findByMistoKateg does not look at this column, so it still returns rows with a nonzero value
    // here.
    @Column(name = "id_svatek")
    private Integer idSvatek;

    // 1 = Monday ... 7 = Sunday; 0 or null: every day.
    @Column(name = "dayOfWeek")
    private Integer dayOfWeek;

    public RtrSablony() {
    }

    // Sets only the key and leaves every other field null or 0. The instance still compares equal
    // to a loaded row with the same id, since equals reads nothing else.
    public RtrSablony(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdMisto() {
        return idMisto;
    }

    public void setIdMisto(Integer idMisto) {
        this.idMisto = idMisto;
    }

    public Date getVydejOd() {
        return vydejOd;
    }

    public void setVydejOd(Date vydejOd) {
        this.vydejOd = vydejOd;
    }

    public Date getVydejDo() {
        return vydejDo;
    }

    public void setVydejDo(Date vydejDo) {
        this.vydejDo = vydejDo;
    }

    public Integer getIdKategorie() {
        return idKategorie;
    }

    public void setIdKategorie(Integer idKategorie) {
        this.idKategorie = idKategorie;
    }

    public Date getPlatiOd() {
        return platiOd;
    }

    public void setPlatiOd(Date platiOd) {
        this.platiOd = platiOd;
    }

    public Date getPlatiDo() {
        return platiDo;
    }

    public void setPlatiDo(Date platiDo) {
        this.platiDo = platiDo;
    }

    public Date getObjednatdo() {
        return objednatdo;
    }

    public void setObjednatdo(Date objednatdo) {
        this.objednatdo = objednatdo;
    }

    public Date getZrusitdo() {
        return zrusitdo;
    }

    public void setZrusitdo(Date zrusitdo) {
        this.zrusitdo = zrusitdo;
    }

    public int getDaysobjednat() {
        return daysobjednat;
    }

    public void setDaysobjednat(int daysobjednat) {
        this.daysobjednat = daysobjednat;
    }

    public int getDayszrusit() {
        return dayszrusit;
    }

    public void setDayszrusit(int dayszrusit) {
        this.dayszrusit = dayszrusit;
    }

    public Integer getVariant() {
        return variant;
    }

    public void setVariant(Integer variant) {
        this.variant = variant;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getPoradiJid() {
        return poradiJid;
    }

    public void setPoradiJid(Integer poradiJid) {
        this.poradiJid = poradiJid;
    }

    public Date getBurzaOd() {
        return burzaOd;
    }

    public void setBurzaOd(Date burzaOd) {
        this.burzaOd = burzaOd;
    }

    public Date getBurzaDo() {
        return burzaDo;
    }

    public void setBurzaDo(Date burzaDo) {
        this.burzaDo = burzaDo;
    }

    public Integer getIdSvatek() {
        return idSvatek;
    }

    public void setIdSvatek(Integer idSvatek) {
        this.idSvatek = idSvatek;
    }

    @Override
    public int hashCode() {
        // Returns the id's own hash, or 0 for a null id, in step with equals. For id 42 the result
        // is 42, because Integer hashes to its value.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrSablony)) {
            // Also reached for a null argument, since instanceof is false for null.
            return false;
        }
        RtrSablony other = (RtrSablony) object;
        // Fails only when exactly one id is null, or when both are set and differ. Two instances
        // whose ids are both null therefore fall through and compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the class name and id: id 7 gives cz.telroto.dat.RtrSablony[ id=7 ]. Rows
        // that differ in other columns but share an id print the same.
        return "cz.telroto.dat.RtrSablony[ id=" + id + " ]";
    }
    
}
