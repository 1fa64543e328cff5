/*
 * Maps each row of the tcenik table to a JPA entity keyed by a database-generated Cenik_Id. A row
 * holds two double amounts for a pair of Kategorie_Id and Chod_Id, plus an optional range of
 * dates. Named queries find rows by a single column, or pick the rows whose range covers a given
 * day. equals and hashCode read the key alone, so two objects with the same key count as the same
 * row whatever their amounts.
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
@Table(name = "tcenik")
@XmlRootElement
@NamedQueries({
    // findActual returns whole rows and findActualPlatnost returns only their keys; both filter
    // the same way. :casDo is tested against both ends, inclusive, so a row running from day A to
    // day B matches any casDo from A to B. A null PlatnostCenyOd fails the <= test, so such a row
    // is never returned. A null or '00-00-00' PlatnostCenyDo leaves the end open, so a row from
    // day A with no end matches every casDo on or after A.
    @NamedQuery(name = "Tcenik.findAll", query = "SELECT t FROM Tcenik t"),
    @NamedQuery(name = "Tcenik.findByCenikId", query = "SELECT t FROM Tcenik t WHERE t.cenikId = :cenikId"),
    @NamedQuery(name = "Tcenik.findByKategorieId", query = "SELECT t FROM Tcenik t WHERE t.kategorieId = :kategorieId"),
    @NamedQuery(name = "Tcenik.findByChodId", query = "SELECT t FROM Tcenik t WHERE t.chodId = :chodId"),
    @NamedQuery(name = "Tcenik.findByCena1VcetneDPH", query = "SELECT t FROM Tcenik t WHERE t.cena1VcetneDPH = :cena1VcetneDPH"),
    @NamedQuery(name = "Tcenik.findByCena2VcetneDPH", query = "SELECT t FROM Tcenik t WHERE t.cena2VcetneDPH = :cena2VcetneDPH"),
    @NamedQuery(name = "Tcenik.findByPlatnostCenyOd", query = "SELECT t FROM Tcenik t WHERE t.platnostCenyOd = :platnostCenyOd"),
    @NamedQuery(name = "Tcenik.findByPlatnostCenyDo", query = "SELECT t FROM Tcenik t WHERE t.platnostCenyDo = :platnostCenyDo"),
    @NamedQuery(name = "Tcenik.findActualPlatnost", query = "SELECT t.cenikId FROM Tcenik t WHERE t.kategorieId = :kategorieid AND t.chodId = :chodid AND (t.platnostCenyOd <= :casDo AND (t.platnostCenyDo >= :casDo OR t.platnostCenyDo = '00-00-00' OR t.platnostCenyDo IS NULL))"),
    @NamedQuery(name = "Tcenik.findActual", query = "SELECT t  FROM Tcenik t WHERE t.kategorieId = :kategorieid AND t.chodId = :chodid AND (t.platnostCenyOd <= :casDo AND (t.platnostCenyDo >= :casDo OR t.platnostCenyDo = '00-00-00' OR t.platnostCenyDo IS NULL))")})
public class Tcenik implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // Filled by the database's identity column on insert; it stays null on a new instance until
    // persisted.
    @Id
    @GeneratedValue(strategy= GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Cenik_Id")
    private Integer cenikId;
    
    // Primitive and non-optional, like chodId, so a fresh instance holds 0. The findActual queries
    // match both columns by plain equality.
    @Basic(optional = false)
    @Column(name = "Kategorie_Id")
    private int kategorieId;
    
    @Basic(optional = false)
    @Column(name = "Chod_Id")
    private int chodId;
    
    // Stored as double, so a decimal amount such as 0.1 is held as a binary approximation. The two
    // amount finders return a row only when the parameter equals the stored double exactly.
    @Basic(optional = false)
    @Column(name = "Cena1VcetneDPH")
    private double cena1VcetneDPH;
    
    @Basic(optional = false)
    @Column(name = "Cena2VcetneDPH")
    private double cena2VcetneDPH;
    
    // Nullable and mapped as DATE, so, like PlatnostCenyDo, it stores no time of day.
    @Column(name = "PlatnostCenyOd")
    @Temporal(TemporalType.DATE)
    private Date platnostCenyOd;
    
    @Column(name = "PlatnostCenyDo")
    @Temporal(TemporalType.DATE)
    private Date platnostCenyDo;

    public Tcenik() {
    }

    // Sets only the key and leaves the ids and amounts 0 and both dates null.
    public Tcenik(Integer cenikId) {
        this.cenikId = cenikId;
    }

    public Integer getCenikId() {
        return cenikId;
    }

    public void setCenikId(Integer cenikId) {
        this.cenikId = cenikId;
    }

    public int getKategorieId() {
        return kategorieId;
    }

    public void setKategorieId(int kategorieId) {
        this.kategorieId = kategorieId;
    }

    public int getChodId() {
        return chodId;
    }

    public void setChodId(int chodId) {
        this.chodId = chodId;
    }

    public double getCena1VcetneDPH() {
        return cena1VcetneDPH;
    }

    public void setCena1VcetneDPH(double cena1VcetneDPH) {
        this.cena1VcetneDPH = cena1VcetneDPH;
    }

    public double getCena2VcetneDPH() {
        return cena2VcetneDPH;
    }

    public void setCena2VcetneDPH(double cena2VcetneDPH) {
        this.cena2VcetneDPH = cena2VcetneDPH;
    }

    public Date getPlatnostCenyOd() {
        return platnostCenyOd;
    }

    public void setPlatnostCenyOd(Date platnostCenyOd) {
        this.platnostCenyOd = platnostCenyOd;
    }

    public Date getPlatnostCenyDo() {
        return platnostCenyDo;
    }

    public void setPlatnostCenyDo(Date platnostCenyDo) {
        this.platnostCenyDo = platnostCenyDo;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The key's own hash, or 0 for a null key: cenikId 15 hashes to 15.
        hash += (cenikId != null ? cenikId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcenik)) {
            return false;
        }
        Tcenik other = (Tcenik) object;
        // Same rule as RtrSablony.equals: unequal only when exactly one key is null or both
        // differ, so two objects with null keys compare equal.
        if ((this.cenikId == null && other.cenikId != null) || (this.cenikId != null && !this.cenikId.equals(other.cenikId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is shown, for example cz.telroto.dat.Tcenik[ cenikId=15 ].
        return "cz.telroto.dat.Tcenik[ cenikId=" + cenikId + " ]";
    }
    
}
