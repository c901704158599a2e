/*
 * Holds one user account record set entirely by the constructor. It exposes each field through a
 * getter that fastjson serializes under the annotated key. The creation date is the one value not
 * passed through as stored: its getter turns it into a formatted text string.
 */
package draneVan.handles;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class User implements Serializable{

    /**
     * Changing this value breaks deserialization of User objects serialized under 1L.
     */
    private static final long serialVersionUID = 1L;
    
    private int Id;
    private short access;
    private short Ban;
    private String Account;
    private String Password;
    private String Contact;
    private Date createDate;

    /**
     * Arguments are positional: id, account, password, contact, access, ban, createtime.
     */
    public User(int id, String account, String password, String contact, short access,short ban, Date createtime){
        this.Id = id;
        this.access = access;
        this.Account = account;
        this.Contact = contact;
        this.createDate = createtime;
        this.Password = password;
        this.Ban = ban;
    }

    @JSONField(name = "id")
    public int getId() {
        return Id;
    }

    @JSONField(name = "access")
    public short getAccess() {
        return access;
    }

    /**
     * The account string is written under the key name, not account.
     */
    @JSONField(name = "name")
    public String getAccount() {
        return Account;
    }

    @JSONField(name = "contact")
    public String getContact() {
        return Contact;
    }

    @JSONField(name = "createdate")
    public String getCreateDate() {
        // A new formatter is built on each call, so no formatter instance is shared between calls
        // or threads. The pattern uses the JVM default time zone and locale, so the same Date can
        // print differently on differently configured hosts.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        return dateFormat.format(this.createDate);
    }
    
    @JSONField(name = "password")
    public String getPassword(){
        return this.Password;
    }
    
    @JSONField(name = "ban")
    public short getBan(){
        return this.Ban;
    }

}
