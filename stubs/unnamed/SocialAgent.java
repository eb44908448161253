// Stand-in for the host framework's sign-in agent type (sign-in is not served here).
package unnamed;

public interface SocialAgent {
    Object getUserInfo();
}
