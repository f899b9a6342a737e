/*
 * Declares one operation that turns an input string into its expanded form.
 */
package com.ixtaren.bumblebee.annotations;

public interface ValuesExpander {

    String expand(String str);

}
