/*
 * Maps each row of table torg to a JPA entity holding a database-generated key orgId and a
 * required text orgTxt, with named queries for all rows, lookup by key and lookup by exact text.
 * equals and hashCode depend only on orgId.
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
 * Torg entity class
 *
 */
@Entity
@Table(name = "torg")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Torg.findAll", query = "SELECT t FROM Torg t"),
    @NamedQuery(name = "Torg.findByOrgId", query = "SELECT t FROM Torg t WHERE t.orgId = :orgId"),
    @NamedQuery(name = "Torg.findByOrgTxt", query = "SELECT t FROM Torg t WHERE t.orgTxt = :orgTxt")})
public class Torg implements Serializable {
    private static final long serialVersionUID = 1L;
    // With IDENTITY the database assigns orgId on insert, so it is null on a new instance until
    // persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Org_Id")
    private Integer orgId;
    @Basic(optional = false)
    @Column(name = "OrgTxt")
    private String orgTxt;

    public Torg() {
    }

    public Torg(Integer orgId) {
        this.orgId = orgId;
    }

    // Sets both fields directly; passing a non-null orgId for a new row does not stop the database
    // from generating its own key on insert.
    public Torg(Integer orgId, String orgTxt) {
        this.orgId = orgId;
        this.orgTxt = orgTxt;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public String getOrgTxt() {
        return orgTxt;
    }

    public void setOrgTxt(String orgTxt) {
        this.orgTxt = orgTxt;
    }

    // Integer hashes to its own value, so orgId 5 gives 5 and a missing key gives 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (orgId != null ? orgId.hashCode() : 0);
        return hash;
    }

    // Only orgId is compared, so instances with the same key but different orgTxt are equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Torg)) {
            return false;
        }
        Torg other = (Torg) object;
        if ((this.orgId == null && other.orgId != null) || (this.orgId != null && !this.orgId.equals(other.orgId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Torg[ orgId=" + orgId + " ]";
    }
    
}
