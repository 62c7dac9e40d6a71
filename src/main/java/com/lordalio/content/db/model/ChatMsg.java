/*
 * ORMLite entity for the table "ty_chat", one chat message per row, with the local id generated by
 * the database on insert. Sender and receiver ids, a server-side id, type, content, creation time,
 * nickname and a read flag are stored as separate columns. Equality and hashing use only the local
 * id, so these objects behave as row identities in sets and maps.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="ty_chat")
public class ChatMsg implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * With generatedId the database assigns id on insert, so a message not yet saved has id 0.
     */
    @DatabaseField( generatedId = true )             private int id;
    @DatabaseField                                   private long from_user_id;
    @DatabaseField                                   private long to_user_id;
    /**
     * server_id is kept apart from the local generated id, so the two values need not agree.
     */
    @DatabaseField                                   private long server_id; //服务器ID
    @DatabaseField                                   private int type;
    @DatabaseField                                   private String content;
    @DatabaseField                                   private long create_time;
    @DatabaseField                                   private String nickName; 
    @DatabaseField                                   private int is_readed;
    
    /**
     * Compares only id, so two messages with different content but the same id are equal. Two
     * unsaved messages, both with id 0, are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }else if(!(o instanceof ChatMsg)){
            return false;
        }else if(this.id != ((ChatMsg)o).id){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returns id directly, which matches equals; an object whose id changes after insert moves to
     * a different hash bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getFrom_user_id() {
        return from_user_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_readed() {
        return is_readed;
    }

    public String getNickName() {
        return nickName;
    }

    public long getServer_id() {
        return server_id;
    }

    public long getTo_user_id() {
        return to_user_id;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFrom_user_id(long from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_readed(int is_readed) {
        this.is_readed = is_readed;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setTo_user_id(long to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setType(int type) {
        this.type = type;
    }

   
}
