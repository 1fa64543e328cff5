/*
 * JPA entity for the ic4a table, also marked for JAXB XML binding, with a key generated by the
 * database. Its columns are nullable and read and written through plain accessors. Each named
 * query selects by equality on one field. equals and hashCode depend on the id alone, so two
 * instances match when their ids match, and any two unsaved instances with a null id also match.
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
@Table(name = "ic4a")
@XmlRootElement
@NamedQueries({
    // Each query compares one field for exact equality. For the two timestamp fields, a row
    // matches only if its stored time of day also equals the parameter.
    @NamedQuery(name = "Ic4a.findAll", query = "SELECT i FROM Ic4a i"),
    @NamedQuery(name = "Ic4a.findById", query = "SELECT i FROM Ic4a i WHERE i.id = :id"),
    @NamedQuery(name = "Ic4a.findByKod", query = "SELECT i FROM Ic4a i WHERE i.kod = :kod"),
    @NamedQuery(name = "Ic4a.findByUrl", query = "SELECT i FROM Ic4a i WHERE i.url = :url"),
    @NamedQuery(name = "Ic4a.findByMisto", query = "SELECT i FROM Ic4a i WHERE i.misto = :misto"),
    @NamedQuery(name = "Ic4a.findByNazev", query = "SELECT i FROM Ic4a i WHERE i.nazev = :nazev"),
    @NamedQuery(name = "Ic4a.findByPodpora", query = "SELECT i FROM Ic4a i WHERE i.podpora = :podpora"),
    @NamedQuery(name = "Ic4a.findByPoslKontrola", query = "SELECT i FROM Ic4a i WHERE i.poslKontrola = :poslKontrola"),
    @NamedQuery(name = "Ic4a.findByPoslUKontrola", query = "SELECT i FROM Ic4a i WHERE i.poslUKontrola = :poslUKontrola"),
    @NamedQuery(name = "Ic4a.findByVysledekPoslKont", query = "SELECT i FROM Ic4a i WHERE i.vysledekPoslKont = :vysledekPoslKont")})
public class Ic4a implements Serializable {

    private static final long serialVersionUID = 1L;
    // IDENTITY leaves the id null on a new instance until the database assigns it on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "kod")
    private Integer kod;
    @Column(name = "url")
    private String url;
    @Column(name = "misto")
    private String misto;
    @Column(name = "nazev")
    private String nazev;
    @Column(name = "podpora")
    private String podpora;
    // TIMESTAMP keeps the time of day, here and in poslUKontrola.
    @Column(name = "posl_kontrola")
    @Temporal(TemporalType.TIMESTAMP)
    private Date poslKontrola;
    @Column(name = "posl_u_kontrola")
    @Temporal(TemporalType.TIMESTAMP)
    private Date poslUKontrola;
    @Column(name = "vysledek_posl_kont")
    private Integer vysledekPoslKont;

    // JPA and JAXB need this no-argument constructor to create instances.
    public Ic4a() {
    }

    // Sets only the key and leaves every other field null.
    public Ic4a(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getKod() {
        return kod;
    }

    public void setKod(Integer kod) {
        this.kod = kod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMisto() {
        return misto;
    }

    public void setMisto(String misto) {
        this.misto = misto;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getPodpora() {
        return podpora;
    }

    public void setPodpora(String podpora) {
        this.podpora = podpora;
    }

    public Date getPoslKontrola() {
        return poslKontrola;
    }

    public void setPoslKontrola(Date poslKontrola) {
        this.poslKontrola = poslKontrola;
    }

    public Date getPoslUKontrola() {
        return poslUKontrola;
    }

    public void setPoslUKontrola(Date poslUKontrola) {
        this.poslUKontrola = poslUKontrola;
    }

    public Integer getVysledekPoslKont() {
        return vysledekPoslKont;
    }

    public void setVysledekPoslKont(Integer vysledekPoslKont) {
        this.vysledekPoslKont = vysledekPoslKont;
    }

    // Depends only on id. Every unsaved instance hashes to 0, and the value changes once the id is
    // assigned. An instance put in a hash-based collection before it is persisted may not be found
    // there afterwards.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ic4a)) {
            return false;
        }
        Ic4a other = (Ic4a) object;
        // When both ids are null, both tests fail, so the method returns true. A null argument or
        // one that is not an Ic4a has already been rejected by the instanceof check.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so an unsaved instance prints id=null.
        return "cz.telroto.dat.Ic4a[ id=" + id + " ]";
    }
    
}
