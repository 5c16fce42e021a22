package com.torvavel.positiveapp.util;

// hashpw, gensalt and checkpw are the static methods of jBCrypt, reached through this class.
public class BCrypt extends org.mindrot.jbcrypt.BCrypt {
}
