/*
 * JPA entity for the jidlo table, also marked for JAXB XML binding, with a key generated by the
 * database. Besides the single-field lookups, two named queries filter on idMisto, cid and
 * schvaleno = 1 together. One covers a single datum and the other every datum from a start date
 * onward. As in Ic4a, equals and hashCode compare by id only.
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
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "jidlo")
@XmlRootElement
@NamedQueries({
    // In findByIdMistoChod and findByIdMistoChodDatum the parameters are named idmisto, idchod,
    // odDate and date rather than after the fields, and callers must bind exactly these names.
    // Both queries return only rows with schvaleno = 1. The first includes odDate itself and later
    // days.
    @NamedQuery(name = "Jidlo.findAll", query = "SELECT j FROM Jidlo j"),
    @NamedQuery(name = "Jidlo.findById", query = "SELECT j FROM Jidlo j WHERE j.id = :id"),
    @NamedQuery(name = "Jidlo.findByIdMisto", query = "SELECT j FROM Jidlo j WHERE j.idMisto = :idMisto"),
    @NamedQuery(name = "Jidlo.findByDatum", query = "SELECT j FROM Jidlo j WHERE j.datum = :datum"),
    @NamedQuery(name = "Jidlo.findByCid", query = "SELECT j FROM Jidlo j WHERE j.cid = :cid"),
    @NamedQuery(name = "Jidlo.findByIdMistoChod", query = "SELECT j FROM Jidlo j WHERE j.idMisto = :idmisto AND j.cid = :idchod AND j.schvaleno = 1 AND j.datum >= :odDate"),
    @NamedQuery(name = "Jidlo.findByIdMistoChodDatum", query = "SELECT j FROM Jidlo j WHERE j.idMisto = :idmisto AND j.cid = :idchod AND j.schvaleno = 1 AND j.datum = :date"),
    @NamedQuery(name = "Jidlo.findBySchvaleno", query = "SELECT j FROM Jidlo j WHERE j.schvaleno = :schvaleno"),
    @NamedQuery(name = "Jidlo.findByJidelMax", query = "SELECT j FROM Jidlo j WHERE j.jidelMax = :jidelMax")})
public class Jidlo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Nullable. A row with a null idMisto never matches the equality filters on this field.
    @Column(name = "id_misto")
    private Integer idMisto;
    // The DATE mapping stores the day without a time of day.
    @Basic(optional = false)
    @Column(name = "datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    // cid, schvaleno and jidelMax are primitives, so each holds 0 on a new instance until it is
    // set. A row saved with schvaleno 0 is skipped by both queries that require 1.
    @Basic(optional = false)
    @Column(name = "cid")
    private int cid;
    // Maps to a character large object column.
    @Lob
    @Column(name = "str")
    private String str;
    @Basic(optional = false)
    @Column(name = "schvaleno")
    private short schvaleno;
    @Basic(optional = false)
    @Column(name = "jidel_max")
    private int jidelMax;

    public Jidlo() {
    }

    public Jidlo(Integer id) {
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

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public short getSchvaleno() {
        return schvaleno;
    }

    public void setSchvaleno(short schvaleno) {
        this.schvaleno = schvaleno;
    }

    public int getJidelMax() {
        return jidelMax;
    }

    public void setJidelMax(int jidelMax) {
        this.jidelMax = jidelMax;
    }

    // Follows the same id-only rule as equals. Unsaved instances all hash to 0, and the hash
    // changes once the database assigns the id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Jidlo)) {
            return false;
        }
        Jidlo other = (Jidlo) object;
        // When both ids are null, neither test holds, so any two unsaved instances compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Jidlo[ id=" + id + " ]";
    }
    
}
