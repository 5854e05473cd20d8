package org.simalliance.openmobileapi;

/**
 * Not part of the Open Mobile API: the hook through which the SEService stand-in's SIM reader
 * reaches a card. The simulated transit card implements it and is put in with SEService.setCard.
 */
public interface SecureElementCard {

    /** Answers one command APDU with its response, status word (SW1 SW2) last. */
    byte[] transmit(byte[] apdu);
}
