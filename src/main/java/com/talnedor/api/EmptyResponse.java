/*
 * Model with no fields, returned by EmptyResponseParser for replies that carry no data.
 */
package com.talnedor.api;

public class EmptyResponse implements ApiModel {
}
