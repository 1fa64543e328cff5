/*
 * Maps table tvydejny to an entity with a generated integer id, a required text, an optional short
 * code, a nullable verejna flag and an ordering number. Its named queries filter on single
 * columns. findByPovoleneVyd also reads the Tzakvyd entity and an RtrSablony entity to pick rows
 * for one stravnik and category. Equality, hashing and toString use only vydejnaId.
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
@Table(name = "tvydejny")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tvydejny.findAll", query = "SELECT t FROM Tvydejny t")
    , @NamedQuery(name = "Tvydejny.findByVydejnaId", query = "SELECT t FROM Tvydejny t WHERE t.vydejnaId = :vydejnaId")
    , @NamedQuery(name = "Tvydejny.findByVydejnaTxt", query = "SELECT t FROM Tvydejny t WHERE t.vydejnaTxt = :vydejnaTxt")
    , @NamedQuery(name = "Tvydejny.findByZkrV", query = "SELECT t FROM Tvydejny t WHERE t.zkrV = :zkrV")
    , @NamedQuery(name="Tvydejny.findByPovoleneVyd", query="SELECT t FROM Tvydejny t  WHERE NOT EXISTS ( SELECT a.vydejnaid FROM Tzakvyd a WHERE a.stravnikid = :stravnikid" +
                                                                                                " AND a.vydejnaid = t.vydejnaId ) AND EXISTS (SELECT r.id FROM RtrSablony r WHERE t.vydejnaId=r.idMisto" +
                                                                                                " AND (r.idKategorie=0 OR r.idKategorie=:kategorieid) AND ((r.platiOd <= CURRENT_DATE) AND ((r.platiDo >= CURRENT_DATE) OR r.platiDo = '00-00-00' OR r.platiDo IS NULL))) AND t.verejna = 1")
    , @NamedQuery(name = "Tvydejny.findByVerejna", query = "SELECT t FROM Tvydejny t WHERE t.verejna = :verejna")
    , @NamedQuery(name = "Tvydejny.findByPoradiVyd", query = "SELECT t FROM Tvydejny t WHERE t.poradiVyd = :poradiVyd")})
public class Tvydejny implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Vydejna_Id")
    private Integer vydejnaId;
    @Basic(optional = false)
    @Column(name = "VydejnaTxt")
    private String vydejnaTxt;
    @Column(name = "ZkrV")
    private String zkrV;
    // verejna is a nullable Boolean. findByPovoleneVyd compares it with 1, so rows where it is
    // null never pass that test.
    @Column(name = "verejna")
    private Boolean verejna;
    @Column(name = "PoradiVyd")
    private Integer poradiVyd;

    public Tvydejny() {
    }

    public Tvydejny(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    // Fills the two columns the mapping marks optional=false, while zkrV, verejna and poradiVyd
    // stay null until set.
    public Tvydejny(Integer vydejnaId, String vydejnaTxt) {
        this.vydejnaId = vydejnaId;
        this.vydejnaTxt = vydejnaTxt;
    }

    public Integer getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public String getVydejnaTxt() {
        return vydejnaTxt;
    }

    public void setVydejnaTxt(String vydejnaTxt) {
        this.vydejnaTxt = vydejnaTxt;
    }

    public String getZkrV() {
        return zkrV;
    }

    public void setZkrV(String zkrV) {
        this.zkrV = zkrV;
    }

    public Boolean getVerejna() {
        return verejna;
    }

    public void setVerejna(Boolean verejna) {
        this.verejna = verejna;
    }

    public Integer getPoradiVyd() {
        return poradiVyd;
    }

    public void setPoradiVyd(Integer poradiVyd) {
        this.poradiVyd = poradiVyd;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id value, or 0 while the id is null. Because the database assigns the id
        // on insert, a new instance's hash changes from 0 at that point. Hash-based collections
        // should therefore receive it only after the id is set.
        hash += (vydejnaId != null ? vydejnaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tvydejny)) {
            return false;
        }
        Tvydejny other = (Tvydejny) object;
        if ((this.vydejnaId == null && other.vydejnaId != null) || (this.vydejnaId != null && !this.vydejnaId.equals(other.vydejnaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id appears, e.g. id 3 gives "cz.telroto.dat.Tvydejny[ vydejnaId=3 ]" and an
        // unsaved instance shows "null".
        return "cz.telroto.dat.Tvydejny[ vydejnaId=" + vydejnaId + " ]";
    }
    
}
