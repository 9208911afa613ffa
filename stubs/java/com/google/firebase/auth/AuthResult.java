// Stand-in for Firebase Auth's AuthResult: what a completed sign-in gives.
package com.google.firebase.auth;

public class AuthResult {
}
