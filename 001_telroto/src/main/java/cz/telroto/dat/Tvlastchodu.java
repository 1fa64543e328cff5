/*
 * Maps each row of table tvlastchodu to an entity with a database-generated integer id and a
 * required text, and declares the JPQL queries used to look rows up. The id alone drives equality,
 * hashing and the string form. The entity is Serializable and, through @XmlRootElement, JAXB can
 * marshal it as an XML root element.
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
@Table(name = "tvlastchodu")
@XmlRootElement
@NamedQueries({
    // findByVlastnost takes no parameter and returns every row sorted by vlastChoduId ascending,
    // so it differs from findAll only in ordering.
    @NamedQuery(name = "Tvlastchodu.findAll", query = "SELECT t FROM Tvlastchodu t")
    , @NamedQuery(name = "Tvlastchodu.findByVlastChoduId", query = "SELECT t FROM Tvlastchodu t WHERE t.vlastChoduId = :vlastChoduId")
    , @NamedQuery(name = "Tvlastchodu.findByVlastChoduTxt", query = "SELECT t FROM Tvlastchodu t WHERE t.vlastChoduTxt = :vlastChoduTxt")
, @NamedQuery(name = "Tvlastchodu.findByVlastnost", query = "SELECT t FROM Tvlastchodu t ORDER BY t.vlastChoduId")})
public class Tvlastchodu implements Serializable {
    private static final long serialVersionUID = 1L;
    // With IDENTITY the id stays null on a new instance until the row is inserted, and the
    // database supplies the value then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "VlastChodu_Id")
    private Integer vlastChoduId;
    @Basic(optional = false)
    @Column(name = "VlastChoduTxt")
    private String vlastChoduTxt;

    public Tvlastchodu() {
    }

    public Tvlastchodu(Integer vlastChoduId) {
        this.vlastChoduId = vlastChoduId;
    }

    public Integer getVlastChoduId() {
        return vlastChoduId;
    }

    public void setVlastChoduId(Integer vlastChoduId) {
        this.vlastChoduId = vlastChoduId;
    }

    public String getVlastChoduTxt() {
        return vlastChoduTxt;
    }

    public void setVlastChoduTxt(String vlastChoduTxt) {
        this.vlastChoduTxt = vlastChoduTxt;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode is the int value itself, so id 5 gives hash 5 and a null id gives 0.
        // Equal ids therefore always hash alike, which matches equals.
        int hash = 0;
        hash += (vlastChoduId != null ? vlastChoduId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tvlastchodu)) {
            return false;
        }
        Tvlastchodu other = (Tvlastchodu) object;
        // Equality rests on the id alone. Two instances differ when exactly one id is null or the
        // values differ. They match when both ids are null or equal, whatever vlastChoduTxt holds.
        if ((this.vlastChoduId == null && other.vlastChoduId != null) || (this.vlastChoduId != null && !this.vlastChoduId.equals(other.vlastChoduId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tvlastchodu[ vlastChoduId=" + vlastChoduId + " ]";
    }
    
}
