package com.ixtaren.bumblebee.client.utils.action;

/**
 * One step of a chain; the steps share state through the token.
 */
public interface Action<T extends ActionToken> {

    void execute(T token) throws Exception;

    String getName();
}
