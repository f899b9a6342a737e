/**
 * Binds every JAXB type in this package to one namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://www.hp.com/PC/REST/API", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ixtaren.bumblebee.pc;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
