package com.obvevex.kamalpha.voix;

/**
 * Interface de marquage, sans méthode.
 */
public interface TitreNonLu {
}
