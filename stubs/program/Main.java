/*
 * Stand-in for the program that QBootLoader starts: the product's own main program is not part of this source.
 * Packed as target/program.jar, the jar that the bundled config names, it prints what it got and where it came from.
 */
package program;

public class Main {
    public static void main(String[] args) {
        System.out.println("arguments: " + String.join(" ", args));
        System.out.println("loaded from: " + Main.class.getProtectionDomain().getCodeSource().getLocation());
    }
}
