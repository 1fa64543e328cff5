/*
 * Maps the dodavatel table as a JPA entity that code only reads. Its getters hand out name,
 * address, registration numbers, contact and bank details as strings. Its one named query selects
 * rows by the provozovna column alone, and equality and hashing rest on the generated id only.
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
 * Dodavatel; radek s provozovna = 1 nese udaje o jidelne samotne (findByProvozovnaInfo).
 */
@Entity
@Table(name = "dodavatel")
@XmlRootElement
@NamedQueries({
    // Filters on the literal 1 with no parameter. If several rows carry provozovna 1 the query
    // returns all of them, and choosing one is left to the caller.
    @NamedQuery(name = "Dodavatel.findByProvozovnaInfo", query = "SELECT d FROM Dodavatel d WHERE d.provozovna = 1")})
public class Dodavatel implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "nazev")
    private String nazev;
    @Column(name = "ulice")
    private String ulice;
    @Column(name = "obec")
    private String obec;
    @Column(name = "psc")
    private String psc;
    @Column(name = "ico")
    private String ico;
    @Column(name = "dico")
    private String dico;
    @Column(name = "telefon")
    private String telefon;
    @Column(name = "email")
    private String email;
    @Column(name = "pracovnik")
    private String pracovnik;
    // The account number, bank code and bank name are three separate strings that nothing here
    // checks against each other.
    @Column(name = "cislo_uctu")
    private String cisloUctu;
    @Column(name = "kod_banky")
    private String kodBanky;
    @Column(name = "nazev_banky")
    private String nazevBanky;
    // No getter exposes this Short column; it is used only in the WHERE clause of
    // findByProvozovnaInfo.
    @Column(name = "provozovna")
    private Short provozovna;

    public Dodavatel() {
    }

    public String getNazev() {
        return nazev;
    }

    public String getUlice() {
        return ulice;
    }

    public String getObec() {
        return obec;
    }

    public String getPsc() {
        return psc;
    }

    public String getIco() {
        return ico;
    }

    public String getDico() {
        return dico;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getEmail() {
        return email;
    }

    public String getPracovnik() {
        return pracovnik;
    }

    public String getCisloUctu() {
        return cisloUctu;
    }

    public String getKodBanky() {
        return kodBanky;
    }

    public String getNazevBanky() {
        return nazevBanky;
    }

    // Hashes by id alone, so an instance not yet saved, with a null id, hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Dodavatel)) {
            return false;
        }
        Dodavatel other = (Dodavatel) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Dodavatel[ id=" + id + " ]";
    }

}
