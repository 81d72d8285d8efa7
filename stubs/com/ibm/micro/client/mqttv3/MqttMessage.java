// Stand-in for the IBM MQTT v3 client (com.ibm.micro.client.mqttv3), which is not public:
// a message whose text is its payload.
package com.ibm.micro.client.mqttv3;

import java.nio.charset.StandardCharsets;

public class MqttMessage {

    private final byte[] payload;

    public MqttMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return new String(payload, StandardCharsets.UTF_8);
    }
}
