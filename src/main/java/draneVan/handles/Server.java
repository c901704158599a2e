/*
 * Holds one server record, filled once by the constructor and read only through getters. The
 * getters' @JSONField names fix the fastjson keys to id, ip, remark and dedicated.
 */
package draneVan.handles;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Server implements Serializable{

    private static final long serialVersionUID = 3L; 
    
    private int id;
    private String ip;
    private String Remark;
    private byte Dedicated;
    
    /**
     * The flag comes second, before ip and remark.
     */
    public Server(int id,byte isDedicated,String ip,String remark){
        this.id = id;
        this.Dedicated = isDedicated;
        this.ip = ip;
        this.Remark = remark;
    }
    
    @JSONField(name = "id")
    public int getID(){
        return this.id;
    }
    
    @JSONField(name = "ip")
    public String getIP(){
        return this.ip;
    }
    
    @JSONField(name = "remark")
    public String getRemark(){
        return this.Remark;
    }
    
    /**
     * Emitted as a number rather than a JSON boolean, because the value is a byte.
     */
    @JSONField(name = "dedicated")
    public byte getDedicated(){
        return this.Dedicated;
    }
}
