// Stand-in for Firebase App Indexing's Action, written from the app's callers. The stand-in
// FirebaseUserActions reports nothing, so an action keeps none of what it is made from.
package com.google.firebase.appindexing;

public class Action {
}
