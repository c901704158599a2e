/*
 * Holds one game server record whose fields are all set by the constructor and never changed
 * afterwards. The class has no setters, only getters. Each getter carries a @JSONField name, so
 * fastjson writes these fixed lowercase keys whatever the getter or field is called. Serializable
 * lets the record also travel through Java serialization.
 */
package draneVan.handles;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GameServer implements Serializable{

    /**
     * Keep this at 3L; changing it makes previously serialized GameServer bytes fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3L;
    
    private int id;
    private int sid;    
    private int appID;
    private String ip;
    private String Port;
    private String Remark;
    private byte autoBan;

    /**
     * Arguments are positional in the order id, sid, ip, port, appid, autoban, remark, which
     * differs from the field order; port arrives as a String, not an int.
     */
    public GameServer(int id,int sid,String ip,String port,int appid,byte autoban,String remark){
        this.id = id;
        this.appID = appid;
        this.autoBan = autoban;
        this.Port = port;
        this.Remark = remark;
        this.ip = ip;
        this.sid = sid;
    }
    
    @JSONField(name = "id")
    public int getId(){
        return this.id;
    }
    
    @JSONField(name = "sid")
    public int getSid(){
        return this.sid;
    }
    
    @JSONField(name = "ip")
    public String getIp(){
        return this.ip;
    }
    
    @JSONField(name = "appid")
    public int getAppID(){
        return this.appID;
    }
    
    @JSONField(name = "port")
    public String getPort(){
        return this.Port;
    }
    
    @JSONField(name = "remark")
    public String getRemark(){
        return this.Remark;
    }
    
    @JSONField(name = "autoban")
    public byte getAutoBan(){
        return this.autoBan;
    }
}
