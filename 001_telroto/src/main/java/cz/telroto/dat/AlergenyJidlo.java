/*
 * Maps the alergeny_jidlo link table as a JPA entity whose row id the database generates. Code
 * fetches the rows for one meal through AlergenyJidlo.findByIdJidlo and reads only idAlergen from
 * each, so the row id and the meal id stay inside the entity. Equality and hashing use the row id
 * alone, not the pair of ids.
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
 * Alergen obsazeny v jidle jidelnicku: jeden radek na dvojici jidlo (Jidlo.id) a alergen (Alergeny.id).
 */
@Entity
@Table(name = "alergeny_jidlo")
@XmlRootElement
@NamedQueries({
    // Binds the meal's id to the named parameter idJidlo. A meal with no rows gives an empty list,
    // and the query has no DISTINCT, so a pair stored in two rows comes back twice.
    @NamedQuery(name = "AlergenyJidlo.findByIdJidlo", query = "SELECT a FROM AlergenyJidlo a WHERE a.idJidlo = :idJidlo")})
public class AlergenyJidlo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "id_jidlo")
    private Integer idJidlo;
    // Plain integer column, not a JPA relation, so nothing in this class ties it to an existing
    // Alergeny row.
    @Column(name = "id_alergen")
    private Integer idAlergen;

    public AlergenyJidlo() {
    }

    public Integer getIdAlergen() {
        return idAlergen;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AlergenyJidlo)) {
            return false;
        }
        AlergenyJidlo other = (AlergenyJidlo) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.AlergenyJidlo[ id=" + id + " ]";
    }

}
