/*
 * Maps table tzasji, whose rows link a stravnikid to a chodid under a generated integer key. Its
 * named queries look rows up by key or by either linked id. Both links are plain Integer columns,
 * and equality, hashing and toString use only zasJiId.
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
@Table(name = "tzasji")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tzasji.findAll", query = "SELECT t FROM Tzasji t")
    , @NamedQuery(name = "Tzasji.findByZasJiId", query = "SELECT t FROM Tzasji t WHERE t.zasJiId = :zasJiId")
    , @NamedQuery(name = "Tzasji.findByStravnikid", query = "SELECT t FROM Tzasji t WHERE t.stravnikid = :stravnikid")
, @NamedQuery(name = "Tzasji.findByChodid", query = "SELECT t FROM Tzasji t WHERE t.chodid = :chodid")})
public class Tzasji implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZasJi_Id")
    private Integer zasJiId;
    // Both link columns are nullable Integer values rather than entity relations, so no related
    // entity is loaded and the caller supplies the ids.
    @Column(name = "Stravnik_id")
    private Integer stravnikid;
    @Column(name = "Chod_id")
    private Integer chodid;

    public Tzasji() {
    }

    public Tzasji(Integer zasJiId) {
        this.zasJiId = zasJiId;
    }

    public Integer getZasJiId() {
        return zasJiId;
    }

    public void setZasJiId(Integer zasJiId) {
        this.zasJiId = zasJiId;
    }

    public Integer getStravnikid() {
        return stravnikid;
    }

    public void setStravnikid(Integer stravnikid) {
        this.stravnikid = stravnikid;
    }

    public Integer getChodid() {
        return chodid;
    }

    public void setChodid(Integer chodid) {
        this.chodid = chodid;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's int value, e.g. 9 for id 9, or 0 while the id is still null before
        // insert.
        hash += (zasJiId != null ? zasJiId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzasji)) {
            return false;
        }
        Tzasji other = (Tzasji) object;
        // Instances are equal when their ids are both null or equal, regardless of stravnikid and
        // chodid.
        if ((this.zasJiId == null && other.zasJiId != null) || (this.zasJiId != null && !this.zasJiId.equals(other.zasJiId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tzasji[ zasJiId=" + zasJiId + " ]";
    }
    
}
