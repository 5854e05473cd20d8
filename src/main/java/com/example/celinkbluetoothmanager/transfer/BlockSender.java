/*
 * BlockSender sits between DataSender and the frame transport. It queues each Block's frames on
 * the transport and waits for a device ACK frame (cmd 5) once the last frame has gone out. It also
 * reassembles blocks that the device pushes with cmd 2 or 4, answering each with its own ACK.
 * Outgoing blocks waiting for an ACK live in awaitingAck, and partly received blocks live in
 * packetsByKey, both inherited from SendQueue and keyed by key(). Timeouts and failed frames go
 * through onBlockFailed, which retries or reports failure to the listener. start() must run first
 * so that the transport reports back to frameCallback.
 */
package com.example.celinkbluetoothmanager.transfer;

import android.util.Log;

import java.util.Arrays;

public final class BlockSender extends SendQueue {
    private PacketSender transport;
    /**
     * Gets onSendSuccess and onSendFailed per Block, plus onPacketReceived for each device block
     * that passes its checks.
     */
    private BlockListener listener = null;

    public BlockSender(PacketSender transport) {
        this.transport = transport;
    }

    public static interface BlockListener extends SendResultListener {
    }

    @Override
    protected void sendPacket(final Packet pack) {
        Log.d("rd65","开始发送下一个block");
            //分割成frame
            transport.enqueueAll(pack.split());

    }

    //收到设备端发过来的数据，所有做的所有起点，接受并生成packet，发送设备端packet回应
    private PacketSender.PacketListener frameCallback = new PacketSender.PacketListener() {
        //Frame是收到设备端数据后生成的
        @Override
        public void onPacketReceived(final Packet packet) {
            Frame frame=(Frame)packet;
            Log.d("rd65","包："+ Arrays.toString(frame.getData())+"data_type = "+frame.dataType);
            if (frame.cmdType == 2||frame.cmdType == 4) {
                Log.d("rd65","收到了一个 设备主动packet");
                boolean success = true;
                // An incoming frame is matched to a partly received block with the same key().
                Block awaiting = (Block) packetsByKey.get(frame.key());
                //设备主动推送数据会收到
                if (frame.getFrameIndex() == 0 && awaiting != null && awaiting.getHeaderFrame() != null) {
                    packetsByKey.remove(frame.key());
                    awaiting = null;
                }
                if (awaiting == null) {
                    awaiting = new Block();
                    awaiting.phase = 2;
                    packetsByKey.put(frame.key(), awaiting);
                }
                boolean done = awaiting.acceptFrame(frame);
                if (done) {
                    //这个block处理完毕，不再处理
                    packetsByKey.remove(frame.key());
                    // The block leaves packetsByKey once acceptFrame reports it is done, whether
                    // or not the length and CRC check passes.
                    success = awaiting.isComplete();
                    if (success) {
                        Log.d("rd65","block crc校验通过");
                    }else{
                        Log.d("rd65","block crc校验失败");
                    }
                    if (listener != null && success) {
                        //这个时候是生成了一个block
                        listener.onPacketReceived(awaiting);
                    }

                    //把ACK包返回
                    byte[] extra = new byte[8];
                    // The status byte goes into extra[0], the byte that Header.getAckType reads: 0
                    // when length and CRC matched, 2 otherwise.
                    if (success)
                        extra[0] = 0;
                    else {
                        extra[0] = 2;
                    }
                    // The ACK is a lone header frame with zero count, unit and CRC. It copies the
                    // incoming subType and dataType so the header layout matches.
                    Frame.Header ackHeader = new Frame.Header(frame.subType, (short) 0, (short) 0, (short) 0, null, extra);
                    Frame ackFrame = new Frame(frame.subType, (short) 0x05, frame.dataType, (short) 0, ackHeader);
                    Log.d("rd65","向设备侧发送ACK包");
                    // Sent with sendUrgent rather than queued through enqueueAll.
                    transport.sendUrgent(ackFrame);

                }
            }
            else if (frame.cmdType == 5) {
                //数据写入后的回复
                Log.d("rd65","收到了设备ack包，data_type="+frame.dataType);
                Block block = (Block) awaitingAck.get(frame.key());
                if (block != null) {
                    // Cancelling the timeout before the lookup entry is removed keeps a late
                    // timeout from calling onBlockFailed on a block that has already been
                    // answered.
                    block.cancelTimeout();

                    awaitingAck.remove(frame.key());

                    // Only ack type 0 counts as success. Types 1 to 3, and any other value, fail
                    // the block.
                    int ack_type = frame.getHeader().getAckType();
                    boolean success = false;
                    switch (ack_type) {
                        case 0:// ok
                            success = true;
                            break;
                        case 1:
                            success = false;
                            break;
                        case 2:
                            success = false;
                            break;
                        case 3:
                            success = false;
                            break;
                    }
                    Log.d("rd65","检测ACK, ack_type="+ack_type+", "+success);
                    // A failed ACK goes through the same retry path as a timeout.
                    if (success) {
                        setIdle(true);
                        if (listener != null) {
                            listener.onSendSuccess(BlockSender.this, block);
                        }
                    } else {
                        onBlockFailed(block);
                    }
                }
            }
        }

        @Override
        public void onSendSuccess(SendQueue queue, final Packet packet) {
            if (packet == null) return;
            Frame frame = (Frame) packet;
            // Success of our own ACK frame has no Block behind it, so the queue just moves on.
            if (frame.getCmdType() == 0x05) {
                log("向设备发送的ack包发送成功");
                queue.sendNext();
                return;
            }
            Block block = (Block) awaitingAck.get(frame.key());
            if (block != null) {
                // Only the frame whose index equals the header's frame count ends the send phase.
                // Every earlier frame just moves the queue to the next frame.
                boolean hasResp = block.isAckFor(packet);
                if (hasResp) {
                    // Dropped from the queue so it is not resent while waiting for the device's
                    // ACK.
                    queue.removePacket(block.getDataType(), block.getSubType());
                    log("block:" + block + " 发送完成,开始等待ack");

                    block.advancePhase();
                    // The timeout runs on SendQueue.handler, and an expired wait counts as a
                    // failed attempt.
                    block.startTimeout(new Packet.TimeoutListener() {
                        @Override
                        public void onTimeout(Packet timedOut) {
                            Block timeoutBlock = (Block) timedOut;
                            log("timeoutBlock " + timeoutBlock + " 等待ack超时了");
                            timeoutBlock.cancelTimeout();
                            //block ack回复超时了 先resend当前的packet 队列下一个
                            onBlockFailed(timeoutBlock);
                        }
                    }, SendQueue.handler);
                    log("直接等待ACK:" + block);
                } else {
                    queue.sendNext();
                }
            } else {
                queue.sendNext();
            }
        }

        @Override
        public void onSendFailed(SendQueue queue, final Packet packet) {
            Frame frame = (Frame) packet;
            if (frame.getCmdType() == 0x05) {
                log("向设备发送的ack包发送失败");
                queue.sendNext();
                return;
            }
            // A failed frame of a block that is waiting for an ACK fails the whole block.
            Block block = (Block) awaitingAck.get(frame.key());
            if (block != null) {
                onBlockFailed(block);
                return;
            }
            queue.sendNext();
        }
    };

    /**
     * Each call increments the attempt count. Once the count reaches getMaxRetries, the block is
     * dropped from awaitingAck and the transport, and the listener (DataSender) decides whether
     * the whole DataPacket is retried. Below the limit, the remaining frames are purged and the
     * block is resent from its header frame.
     */
    private void onBlockFailed(final Block block) {
        int attempts = block.incrementAttempts();

        if (attempts >= block.getMaxRetries()) {
            Log.d("rd65","block"+block + " 失败次数："+ block.getAttempts()+"  次数达到上限");

            awaitingAck.remove(block.key());

            transport.removePacket(block.getDataType(), block.getSubType());
            setIdle(true);
            if (listener != null) {
                //次数达到上限回调
                listener.onSendFailed(BlockSender.this, block);
            }
        } else {
            transport.removePacket(block.getDataType(), block.getSubType());

            Log.d("rd65","block"+block + " 失败次数："+ block.getAttempts());
            Log.d("rd65","开始重发这个block");


            setIdle(true);
            resend(block);
        }
    }

    @Override
    public void start() {
        super.start();
        // The listener is attached before the transport starts, so no transport callback can
        // arrive without frameCallback in place.
        transport.setListener(frameCallback);
        transport.start();
    }

    @Override
    public void removePacket(int dataType, int subType) {
        // Removes the block from this queue and its frames from the transport together, so neither
        // keeps sending it.
        super.removePacket(dataType, subType);
        transport.removePacket(dataType, subType);
    }

    public void setListener(BlockListener listener) {
        this.listener = listener;
    }

}
