package tr.net.lorlabex.instagram.entitygson;

/**
 * One edge of a graphql user list: {"node": {id, username, full_name, profile_pic_url}}.
 */
public class InstagramUserWrapper {

    private InstagramUserV3 node;

    public InstagramUserV3 getNode() {
        return node;
    }
}
