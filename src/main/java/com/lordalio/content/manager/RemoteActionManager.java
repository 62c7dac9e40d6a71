/*
 * Forwards remote action reports and pumpkin gifts to RemoteActionRequest through one shared
 * instance created on first use. The value and note variants both use the client's three-argument
 * sendAction.
 */
package com.lordalio.content.manager;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.RemoteActionRequest;

/**
 * 
 * 远程行为管理器
 * 
 */
public class RemoteActionManager extends BaseManager{
	
	public static RemoteActionManager instance;
	
	private RemoteActionRequest apiRequest = RemoteActionRequest.getInstance();
	
	private  RemoteActionManager(){
		
	}
	
	public static RemoteActionManager getInstance(){
		if(instance == null){
			instance = new RemoteActionManager();
		}
		return instance;
	}
	
	
	/**
	 * 发送远程行为
	 * @param actionCode 行为编码
	 * @throws ErrorMsgException
	 */
	public void sendAction(String actionCode) throws ErrorMsgException{
		apiRequest.sendAction(actionCode);
	}

	
	public void sendActionWithValue(String actionCode,int value) throws ErrorMsgException{
		// Passes a null note, so this matches sendActionWithValueAndNote called with a null note.
		apiRequest.sendAction(actionCode, value,null);
	}
	
	
	public void sendActionWithValueAndNote(String actionCode,int value,String note) throws ErrorMsgException{
		apiRequest.sendAction(actionCode, value, note);
	}


	/**
	 * 给作品送南瓜（count 个）
	 */
	public void sendPumpkin(String bookId, int count) throws ErrorMsgException{
		apiRequest.sendPumpkin(bookId, count);
	}

}
