// Stands in for the Facebook SDK's GraphResponse (never produced: nobody is signed in).
package com.facebook;

public class GraphResponse {
}
