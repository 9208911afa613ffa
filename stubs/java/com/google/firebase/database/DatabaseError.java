// Stand-in for Firebase Realtime Database's DatabaseError, given when the rules refuse a read.
package com.google.firebase.database;

/**
 * It has no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
