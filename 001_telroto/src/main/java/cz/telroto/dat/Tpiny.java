/*
 * Maps the tpiny table of diner PINs as a JPA entity keyed by the generated Pin_Id. A PIN is
 * looked up with Tpiny.findByPinActPlat, and only stravnikId is read from a match. The entity
 * therefore serves to turn a typed PIN into a diner id.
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

/**
 * PIN stravnika; findByPinActPlat hleda aktivni PIN (act = 1) platny dnes.
 */
@Entity
@Table(name = "tpiny")
@XmlRootElement
@NamedQueries({
    // A row matches when Pin equals the parameter, Act is 1 and PlatnostOd is today or earlier.
    // Its end of validity must be today or later, or null. CURRENT_DATE is taken from the
    // database, so validity follows the database server's date. If the same PIN is valid in
    // several rows, all of them are returned.
    @NamedQuery(name = "Tpiny.findByPinActPlat", query = "SELECT t FROM Tpiny t WHERE t.pin = :pin AND t.act = 1 AND (t.platnostOd <= CURRENT_DATE AND (t.platnostDo >= CURRENT_DATE OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))")})
public class Tpiny implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Pin_Id")
    private Integer pinId;
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    @Column(name = "Pin")
    private String pin;
    @Column(name = "Act")
    private Short act;
    // Both bounds are mapped as DATE, so no time of day is kept and a PlatnostDo of today stays
    // valid for the whole day.
    @Column(name = "PlatnostOd")
    @Temporal(TemporalType.DATE)
    private Date platnostOd;
    @Column(name = "PlatnostDo")
    @Temporal(TemporalType.DATE)
    private Date platnostDo;

    public Tpiny() {
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (pinId != null ? pinId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Tpiny)) {
            return false;
        }
        Tpiny other = (Tpiny) object;
        if ((this.pinId == null && other.pinId != null) || (this.pinId != null && !this.pinId.equals(other.pinId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tpiny[ pinId=" + pinId + " ]";
    }

}
