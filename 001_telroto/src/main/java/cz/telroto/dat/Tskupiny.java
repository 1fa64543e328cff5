/*
 * Maps each row of table tskupiny to a JPA entity with a database-generated key skupinaId and a
 * required text skupinaTxt, plus named queries for all rows, lookup by key and lookup by exact
 * text. equals and hashCode depend only on skupinaId.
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

/**
 * Tskupiny entity class
 *
 */
@Entity
@Table(name = "tskupiny")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tskupiny.findAll", query = "SELECT t FROM Tskupiny t"),
    @NamedQuery(name = "Tskupiny.findBySkupinaId", query = "SELECT t FROM Tskupiny t WHERE t.skupinaId = :skupinaId"),
    @NamedQuery(name = "Tskupiny.findBySkupinaTxt", query = "SELECT t FROM Tskupiny t WHERE t.skupinaTxt = :skupinaTxt")})
public class Tskupiny implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns skupinaId on insert under IDENTITY, so it stays null on a new instance
    // until persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Skupina_Id")
    private Integer skupinaId;
    // Marked non-optional, so a row inserted while skupinaTxt is still null cannot satisfy this
    // mapping.
    @Basic(optional = false)
    @Column(name = "SkupinaTxt")
    private String skupinaTxt;

    public Tskupiny() {
    }

    // Sets only the key and leaves skupinaTxt null.
    public Tskupiny(Integer skupinaId) {
        this.skupinaId = skupinaId;
    }

    public Integer getSkupinaId() {
        return skupinaId;
    }

    public void setSkupinaId(Integer skupinaId) {
        this.skupinaId = skupinaId;
    }

    public String getSkupinaTxt() {
        return skupinaTxt;
    }

    public void setSkupinaTxt(String skupinaTxt) {
        this.skupinaTxt = skupinaTxt;
    }

    // The hash is the key value itself, for example 3 for skupinaId 3, and 0 when no key is set.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (skupinaId != null ? skupinaId.hashCode() : 0);
        return hash;
    }

    // Only skupinaId decides, so instances with the same key and different text are equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tskupiny)) {
            return false;
        }
        Tskupiny other = (Tskupiny) object;
        if ((this.skupinaId == null && other.skupinaId != null) || (this.skupinaId != null && !this.skupinaId.equals(other.skupinaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tskupiny[ skupinaId=" + skupinaId + " ]";
    }
    
}
