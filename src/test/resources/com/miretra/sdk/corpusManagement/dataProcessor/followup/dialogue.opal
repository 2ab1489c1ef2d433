<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>dialogue</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Home</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>dialogue</DomainName></Properties></Address>
        <Policies>HOME: TV | Lights {ambiguity action: '&lt;ask&gt;tv or lights?&lt;/ask&gt;'} {action: '&lt;home&gt;', *, '&lt;/home&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="dialogue" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
        <Listen name="TV" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="TV" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="TV" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.ActuationMessage"/>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.ActuationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>TV</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>dialogue</DomainName></Properties></Address>
        <Policies>POWER: 'on' | 'off';
TV: 'tv' &amp; POWER | POWER {xml-tag: 'tv'} {action: POWER};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Lights</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>dialogue</DomainName></Properties></Address>
        <Policies>POWER: 'on' | 'off';
LIGHTS: 'lights' &amp; POWER | POWER {xml-tag: 'lights'} {action: POWER};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="dialogue" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
