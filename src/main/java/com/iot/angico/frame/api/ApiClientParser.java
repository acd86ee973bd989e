/*
 * Converts a raw reply string into an ApiClientResponse; implementations choose the format.
 */
package com.iot.angico.frame.api;

public interface ApiClientParser {
    ApiClientResponse parse(String rawResult);
}
