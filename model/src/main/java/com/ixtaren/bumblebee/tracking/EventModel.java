/*
 * A deprecated XML-mapped event holding a name, a client type and parameters. The name and client
 * type are stored as strings and converted through EventName and ClientType on each get and set.
 */
package com.ixtaren.bumblebee.tracking;

import com.ixtaren.bumblebee.model.Parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Deprecated
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EventModel {

    @XmlElement
    private String name;

    @XmlElement
    private String clientType;

    @XmlElement(name = "param")
    private List<Parameter> parameters;

    private EventModel() {

    }

    /**
     * Each map entry becomes a Parameter whose value is made text by String.valueOf, so a null
     * value becomes "null". The order follows the map's iteration order.
     */
    public EventModel(EventName eventName, ClientType clientType, Map<String, ?> parametersMap) {
        this();
        this.name = eventName.getEventName();
        this.clientType = clientType.name();
        parameters = new ArrayList<>(parametersMap.size());
        for (Map.Entry<String, ?> entry : parametersMap.entrySet()) {
            this.parameters.add(new Parameter(entry.getKey(), String.valueOf(entry.getValue())));
        }

    }

    /**
     * This throws IllegalArgumentException if the stored text matches no EventName display text.
     */
    public EventName getName() {
        return EventName.fromString(name);
    }

    public void setName(EventName name) {
        this.name = name.getEventName();
    }

    /**
     * Unknown or null client type text reads back as REST.
     */
    public ClientType getClientType() {
        return ClientType.fromString(clientType);
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType.name();
    }

    /**
     * An empty list is returned instead of null when parameters were never set, as after the
     * no-argument constructor.
     */
    public List<Parameter> getParameters() {
        return parameters != null ? parameters : Collections.<Parameter>emptyList();
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

}
