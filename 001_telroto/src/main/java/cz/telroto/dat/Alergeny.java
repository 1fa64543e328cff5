/*
 * Maps the alergeny table to a JPA entity that code only reads: the database assigns id on insert,
 * and the class has getters but no setters. Rows come from the Alergeny.findAll query rather than
 * being built in code. Equality and hashing rest on id alone, so two instances loaded for the same
 * row compare equal even when fetched separately.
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
 * Alergen, ktery muze jidlo obsahovat a stravnik sledovat (cislo, nazev, zkratka).
 */
@Entity
@Table(name = "alergeny")
@XmlRootElement
@NamedQueries({
    // Returns every row with no ORDER BY, so the list comes back in whatever order the database
    // gives.
    @NamedQuery(name = "Alergeny.findAll", query = "SELECT a FROM Alergeny a")})
public class Alergeny implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "cislo")
    private Integer cislo;
    @Column(name = "nazev")
    private String nazev;
    @Column(name = "zkratka")
    private String zkratka;

    public Alergeny() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getCislo() {
        return cislo;
    }

    public String getNazev() {
        return nazev;
    }

    public String getZkratka() {
        return zkratka;
    }

    // Uses only id so the hash agrees with equals; an instance whose id is still null hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Alergeny)) {
            return false;
        }
        Alergeny other = (Alergeny) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Alergeny[ id=" + id + " ]";
    }

}
