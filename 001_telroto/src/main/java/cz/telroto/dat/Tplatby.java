/*
 * Maps each row of table tplatby to a JPA entity whose key platbaId is generated by the database.
 * It holds a required amount castka plus nullable links and a date, all set through getters and
 * setters with no checks. The named queries select by single columns, and findByStrLastDat lists
 * one stravnikId's rows from a given date onward. equals and hashCode use platbaId alone, so the
 * other fields play no part in identity.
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
 * Tplatby entity class
 *
 */
@Entity
@Table(name = "tplatby")
@XmlRootElement
@NamedQueries({
    // In findByStrLastDat the date bound is inclusive and rows come newest first, so with :datum
    // set to the first of a month, the first result is the latest row dated that day or later.
    // Parameter names must be bound exactly as stravnikId and datum.
    @NamedQuery(name = "Tplatby.findAll", query = "SELECT t FROM Tplatby t"),
    @NamedQuery(name = "Tplatby.findByStravnikId", query = "SELECT t FROM Tplatby t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tplatby.findByDatumPlatby", query = "SELECT t FROM Tplatby t WHERE t.datumPlatby = :datumPlatby"),
    @NamedQuery(name = "Tplatby.findByZpusobPlatbyId", query = "SELECT t FROM Tplatby t WHERE t.zpusobPlatbyId = :zpusobPlatbyId"),
    @NamedQuery(name = "Tplatby.findByDruhPlatbyId", query = "SELECT t FROM Tplatby t WHERE t.druhPlatbyId = :druhPlatbyId"),
    @NamedQuery(name = "Tplatby.findByCastka", query = "SELECT t FROM Tplatby t WHERE t.castka = :castka"),
    @NamedQuery(name = "Tplatby.findByPlatbaId", query = "SELECT t FROM Tplatby t WHERE t.platbaId = :platbaId"),
    @NamedQuery(name = "Tplatby.findByStrLastDat", 
            query = "SELECT t FROM Tplatby t WHERE t.stravnikId = :stravnikId AND t.datumPlatby >= :datum "
                    + " ORDER BY t.datumPlatby DESC")})
public class Tplatby implements Serializable {
    private static final long serialVersionUID = 1L;
    // An Integer here, unlike the int stravnikId in Tobjednavky, so this column can hold NULL.
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    @Column(name = "DatumPlatby")
    @Temporal(TemporalType.DATE)
    private Date datumPlatby;
    @Column(name = "ZpusobPlatby_Id")
    private Short zpusobPlatbyId;
    @Column(name = "DruhPlatby_Id")
    private Short druhPlatbyId;
    // A primitive double that is never null; an instance whose castka is never set persists 0.0.
    @Basic(optional = false)
    @Column(name = "Castka")
    private double castka;
    // Declared after the other fields; field order does not affect the mapping. IDENTITY leaves
    // platbaId null until the row is inserted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Platba_Id")
    private Integer platbaId;

    public Tplatby() {
    }

    public Tplatby(Integer platbaId) {
        this.platbaId = platbaId;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Date getDatumPlatby() {
        return datumPlatby;
    }

    public void setDatumPlatby(Date datumPlatby) {
        this.datumPlatby = datumPlatby;
    }

    public Short getZpusobPlatbyId() {
        return zpusobPlatbyId;
    }

    public void setZpusobPlatbyId(Short zpusobPlatbyId) {
        this.zpusobPlatbyId = zpusobPlatbyId;
    }

    public Short getDruhPlatbyId() {
        return druhPlatbyId;
    }

    public void setDruhPlatbyId(Short druhPlatbyId) {
        this.druhPlatbyId = druhPlatbyId;
    }

    public double getCastka() {
        return castka;
    }

    public void setCastka(double castka) {
        this.castka = castka;
    }

    public Integer getPlatbaId() {
        return platbaId;
    }

    public void setPlatbaId(Integer platbaId) {
        this.platbaId = platbaId;
    }

    // The result equals the key value, for example platbaId 12 gives 12, and 0 when no key is set.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (platbaId != null ? platbaId.hashCode() : 0);
        return hash;
    }

    // A null argument fails instanceof; otherwise only platbaId is compared, so two instances with
    // key 12 are equal even if castka differs.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tplatby)) {
            return false;
        }
        Tplatby other = (Tplatby) object;
        if ((this.platbaId == null && other.platbaId != null) || (this.platbaId != null && !this.platbaId.equals(other.platbaId))) {
            return false;
        }
        return true;
    }

    // Prints only the key, so two instances with different amounts but the same platbaId print
    // alike.
    @Override
    public String toString() {
        return "cz.telroto.dat.Tplatby[ platbaId=" + platbaId + " ]";
    }
    
}
