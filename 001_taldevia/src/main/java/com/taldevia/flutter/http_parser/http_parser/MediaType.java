package com.taldevia.flutter.http_parser.http_parser;

/**
 * Java mirror of Dart's http_parser MediaType (javax.ws.rs MediaType maps to it).
 */
public class MediaType {
}
