/*
 * Turns a received frame into the matching ServerMessage subclass. It reads the type from the
 * frame's first byte and builds the message with the whole buffer. Each message constructor then
 * parses the header and payload itself.
 */
package cn.dradaria.neopush.protocol.model;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.protocol.model.message.ActiveAck;
import cn.dradaria.neopush.protocol.model.message.ClickAck;
import cn.dradaria.neopush.protocol.model.message.ConnectAck;
import cn.dradaria.neopush.protocol.model.message.DeleteAck;
import cn.dradaria.neopush.protocol.model.message.DownAck;
import cn.dradaria.neopush.protocol.model.message.Pong;
import cn.dradaria.neopush.protocol.model.message.PublishMsg;
import cn.dradaria.neopush.protocol.model.message.RegisterMsg;
import cn.dradaria.neopush.protocol.model.message.SettingMsg;
import cn.dradaria.neopush.protocol.model.message.ShowAck;
import cn.dradaria.neopush.protocol.model.message.SubScribeMsg;

import java.nio.ByteBuffer;

/**
 * 服务器端返回信息工厂类
 *
 */
public class MessageFactory {
	
	public static ServerMessage getServerMessage(ByteBuffer bb)
	{
		ServerMessage msg = null;
		// Absolute get(0) leaves the buffer position unchanged for the message constructors.
		// Shifting right by 2 drops the discard and parity bits; for example, a first byte of 0x08
		// gives type 2, CONNACK.
		int type = ((bb.get(0))&0xFF)>>>2;
		type = type & 0xFF;
		NeoLog.i("NubiaPush", "type:" + type);
		if(type == MessageHeader.CONNACK){//connack
			msg = new ConnectAck(bb);
		}else if(type == MessageHeader.PINGRESP){//pingresp
			msg = new Pong(bb);
			
		}else if(type == MessageHeader.SETDEVICEACK){//setDeviceAck
			msg = new SettingMsg.SetDeviceAck(bb);
		}else if(type == MessageHeader.PUBLISH){//publish
			msg = new PublishMsg.Publish(bb);
		}else if(type == MessageHeader.SUBACK){//suback
			msg = new SubScribeMsg.SubAck(bb);
		}else if(type == MessageHeader.REGACK){//regACK
			msg = new RegisterMsg.RegAck(bb);
		}else if(type == MessageHeader.PUBREL){//pubrel
			msg = new PublishMsg.PubRel(bb);

		}
		else if(type == MessageHeader.SETALIASACK){//setAlias
			msg = new SettingMsg.SetAliasAck(bb);

		}else if(type==MessageHeader.GETSUBACK){
			msg = new SubScribeMsg.GetSubAck(bb);
		}else if(type==MessageHeader.UNREGACK){
			msg = new RegisterMsg.UnRegAck(bb);
		}else if(type==MessageHeader.UNSUBACK){
			msg = new SubScribeMsg.UnSubAck(bb);
		}else if(type==MessageHeader.ACTIVEACK){
			msg = new ActiveAck(bb);
		}else if(type==MessageHeader.CLICKACK){
			msg = new ClickAck(bb);
		}else if(type==MessageHeader.SHOWACK){
			msg = new ShowAck(bb);
		}else if(type==MessageHeader.DOWNACK){
			msg = new DownAck(bb);
		}else if(type==MessageHeader.DELETEACK){
			msg = new DeleteAck(bb);
		}
		
		// Returns null for any type without a branch here, including all client-to-server types
		// such as CONNECT, so callers must check for null.
		return msg;	
	}
	
	

}
