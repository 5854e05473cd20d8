/*
 * Test helper that opens a new socket for each send, writes the message, reads exactly one reply
 * message back and closes the socket. The reply length is learned from the header, so the read
 * ends without the server having to close the connection.
 */
package com.ellato.lnt.trans.protocol.test;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.utils.ByteArrayReader;
import com.ellato.util.MsgUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 测试用的 TCP 连接：发出一个报文，读回一个报文（8 字节包头，其后为包头所示长度的报文体）
 */
public class Connection {
	private final String host;
	private final int port;

	public Connection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public AbstractMessage send(AbstractMessage msg) throws IOException, ParseException {
		Socket socket = new Socket(host, port);
		try {
			socket.getOutputStream().write(msg.getBytes());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[AbstractMessage.MessageHeaderLength];
			in.readFully(header);
			// The header's leading fields are read and skipped; the short after them is the body
			// length.
			ByteArrayReader bar = new ByteArrayReader(header);
			bar.readShort();
			bar.readShort();
			bar.readByte();
			bar.readByte();
			// The reply keeps the header in front because MsgUtil.toMsg is handed the whole
			// message, header included.
			byte[] reply = new byte[header.length + bar.readShort()];
			System.arraycopy(header, 0, reply, 0, header.length);
			// readFully blocks until the full body is in, and throws EOFException if the peer
			// closes early.
			in.readFully(reply, header.length, reply.length - header.length);
			return MsgUtil.toMsg(reply);
		} finally {
			socket.close();
		}
	}
}
