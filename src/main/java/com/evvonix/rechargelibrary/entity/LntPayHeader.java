package com.evvonix.rechargelibrary.entity;

/**
 * 充值请求的报文头参数
 */
public class LntPayHeader {
}
