/*
 * Maps rtr_terminals as a JPA entity with a database-generated id. Each row links a terminal id to
 * the place recorded in placeId. Code loads one terminal through RtrTerminals.findById and reads
 * placeId from it.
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
 * Vydejni terminal; placeId je vydejna (Tvydejny), u ktere stoji.
 */
@Entity
@Table(name = "rtr_terminals")
@XmlRootElement
@NamedQueries({
    // Looks up a single row by primary key. An unknown id gives an empty result, not an entity.
    @NamedQuery(name = "RtrTerminals.findById", query = "SELECT r FROM RtrTerminals r WHERE r.id = :id")})
public class RtrTerminals implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Plain integer column rather than a JPA relation, so the place it names is not checked here
    // and the value may be null.
    @Column(name = "place_id")
    private Integer placeId;

    public RtrTerminals() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getPlaceId() {
        return placeId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof RtrTerminals)) {
            return false;
        }
        RtrTerminals other = (RtrTerminals) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.RtrTerminals[ id=" + id + " ]";
    }

}
