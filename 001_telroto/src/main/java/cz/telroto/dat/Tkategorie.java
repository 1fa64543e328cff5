/*
 * JPA entity for table tkategorie, holding a required kategorieTxt, a velikostPorce amount and a
 * nullable specialniPravidlo under a generated kategorieId. The named queries select by each of
 * these columns. velikostPorce is stored as a primitive short but exposed through Short accessors,
 * so values are boxed and unboxed on the way in and out. Equality and hashing use kategorieId
 * only.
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

@Entity
@Table(name = "tkategorie")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tkategorie.findAll", query = "SELECT t FROM Tkategorie t"),
    @NamedQuery(name = "Tkategorie.findByKategorieId", query = "SELECT t FROM Tkategorie t WHERE t.kategorieId = :kategorieId"),
    @NamedQuery(name = "Tkategorie.findByKategorieTxt", query = "SELECT t FROM Tkategorie t WHERE t.kategorieTxt = :kategorieTxt"),
    @NamedQuery(name = "Tkategorie.findByVelikostPorce", query = "SELECT t FROM Tkategorie t WHERE t.velikostPorce = :velikostPorce"),
    @NamedQuery(name = "Tkategorie.findBySpecialniPravidlo", query = "SELECT t FROM Tkategorie t WHERE t.specialniPravidlo = :specialniPravidlo")})
public class Tkategorie implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Kategorie_Id")
    private Integer kategorieId;
    @Basic(optional = false)
    @Column(name = "KategorieTxt")
    private String kategorieTxt;
    // Primitive, so it starts at 0 and cannot be null, unlike the Integer specialniPravidlo beside
    // it.
    @Column(name = "VelikostPorce")
    private short velikostPorce;
    @Column(name = "specialniPravidlo")
    private Integer specialniPravidlo;

    public Tkategorie() {
    }

    public Tkategorie(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public Integer getKategorieId() {
        return kategorieId;
    }

    public void setKategorieId(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public String getKategorieTxt() {
        return kategorieTxt;
    }

    public void setKategorieTxt(String kategorieTxt) {
        this.kategorieTxt = kategorieTxt;
    }

    // Boxes the stored short, so this getter never returns null.
    public Short getVelikostPorce() {
        return velikostPorce;
    }

    // The argument is unboxed into the primitive field, so it must be non-null; passing null
    // throws NullPointerException here.
    public void setVelikostPorce(Short velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    public Integer getSpecialniPravidlo() {
        return specialniPravidlo;
    }

    public void setSpecialniPravidlo(Integer specialniPravidlo) {
        this.specialniPravidlo = specialniPravidlo;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the kategorieId hash, or 0 when it is unset. An id of 4 hashes to 4.
        hash += (kategorieId != null ? kategorieId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tkategorie)) {
            return false;
        }
        Tkategorie other = (Tkategorie) object;
        // Decides equality by kategorieId alone. Text, portion size and rule never enter the
        // comparison.
        if ((this.kategorieId == null && other.kategorieId != null) || (this.kategorieId != null && !this.kategorieId.equals(other.kategorieId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tkategorie[ kategorieId=" + kategorieId + " ]";
    }
    
}
