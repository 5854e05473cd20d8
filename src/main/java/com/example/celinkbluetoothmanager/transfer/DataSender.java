/*
 * DataSender is the top of the send pipeline. It queues DataPackets, splits each into Blocks for
 * BlockSender, and turns per-block results into per-packet results for its DataListener. enqueue
 * and start post their work to the shared handler, so queue changes run on that handler's thread.
 * A pending packet whose data type is already queued is dropped. Blocks pushed by the device are
 * passed straight to onBlockGaveUp.
 */
package com.example.celinkbluetoothmanager.transfer;

import android.util.Log;

import com.example.celinkbluetoothmanager.util.BleLog;

import java.util.List;

public final class DataSender extends SendQueue {
    private BlockSender blockSender;
    private DataListener listener = null;

    public DataSender(BlockSender sender) {
        this.blockSender = sender;
    }

    public static interface DataListener extends SendResultListener {
        /**
         * Gets each Block that BlockSender reassembled from the device and checked.
         */
        public void onBlockGaveUp(Block block);
    }

    @Override
    protected void enqueue(final Packet packet, final boolean removeFirst) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DataPacket dp = (DataPacket) packet;
                if (dp.isPending() && hasPending(packet.getDataType())) {
                    BleLog.wSend("发送队列中已经包含该命令, 不需要添加再发送", packet);
                    return;
                }
                DataSender.super.enqueue(packet, removeFirst);
            }
        });
    }

    @Override
    public void enqueueAll(List<Packet> list) {
        // Callers must queue DataPackets one at a time through enqueue, because the list form
        // always throws IllegalStateException.
        throw new IllegalStateException("为啥要调用这个方法?");
    }

    @Override
    protected void sendPacket(final Packet pack) {
        Log.d("rd65","开始发送下一个data");
        blockSender.enqueueAll(pack.split());
    }

    private BlockSender.BlockListener blockCallback = new BlockSender.BlockListener() {
        @Override
        public void onSendSuccess(final SendQueue queue, final Packet packet) {
            // Looks up the owning DataPacket in awaitingAck by the block's key(). Intermediate
            // blocks just advance BlockSender, and the packet succeeds only when its last block
            // does.
            final DataPacket cmd = (DataPacket) awaitingAck.get(packet.key());
            if (cmd != null) {
                if (DataPacket.isLastBlock(packet)) {
                    awaitingAck.remove(packet.key());
                    setIdle(true);
                    // Also purges the packet's blocks from BlockSender through the queue's
                    // removePacket.
                    queue.removePacket(cmd.getDataType(), cmd.getSubType());
                    if (listener != null) {
                        //这是最后一个条件满足后回调
                        listener.onSendSuccess(DataSender.this, cmd);
                    }
                } else {
                    queue.sendNext();
                }
            } else {
                queue.sendNext();
            }
        }

        @Override
        public void onSendFailed(SendQueue queue, final Packet packet) {
            final DataPacket cmd = (DataPacket) awaitingAck.get(packet.key());
            if (cmd != null) {
                // A block that BlockSender gave up on fails the whole DataPacket. Below the retry
                // limit, the packet is resent from its first block.
                final int attempts = cmd.incrementAttempts();
                if (attempts >= cmd.getMaxRetries()) {
                    Log.d("rd65","data"+cmd+ " 失败次数："+ cmd.getAttempts()+"  次数达到上限");
                    setIdle(true);
                    awaitingAck.remove(cmd.key());
                    // At the limit, the leftover blocks are removed from BlockSender before the
                    // listener is told.
                    blockSender.removePacket(cmd.getDataType(), cmd.getSubType());
                    if (listener != null) {
                        listener.onSendFailed(DataSender.this, cmd);
                    }
                } else {
                    Log.d("rd65","data"+cmd+ " 失败次数："+ cmd.getAttempts());
                    Log.d("rd65","开始重发这个data");
                    BleLog.wSend("重发", cmd.getAttempts() + "/" + cmd.getMaxRetries(), cmd);
                    setIdle(true);
                    resend(cmd);
                }
            } else {
                queue.sendNext();
            }
        }

        @Override
        public void onPacketReceived(final Packet packet) {
            if (listener != null) listener.onBlockGaveUp((Block) packet);
        }
    };

    @Override
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The base queue starts and the block listener is attached before BlockSender
                // starts.
                DataSender.super.start();
                blockSender.setListener(blockCallback);
                blockSender.start();
            }
        });
    }

    @Override
    public void removePacket(int dataType, int subType) {
        super.removePacket(dataType, subType);
        // Removes the packet from this queue and its blocks from BlockSender.
        blockSender.removePacket(dataType, subType);
    }

    public void setListener(final DataListener listener) {
        this.listener = listener;
    }

}
